/*
 * A serializable record of one game level's number, coin amount, score, and clear and lock flags.
 */
package com.mirinex.mygdxgame.data;

import java.io.Serializable;

public class GameLevel implements Serializable{
int level;
boolean isClear, isLock;
int coinAmount;
int score;

/**
 * A new level starts locked and not cleared until code calls the setters.
 */
public GameLevel(int level, int coinAmount) {
    this.level = level;
    this.coinAmount = coinAmount;
    isClear = false;
    isLock = true;
}

public int getLevel() {
    return level;
}

public void setLevel(int level) {
    this.level = level;
}

public boolean isClear() {
    return isClear;
}

public void setClear(boolean isClear) {
    this.isClear = isClear;
}

public boolean isLock() {
    return isLock;
}

public void setLock(boolean isLock) {
    this.isLock = isLock;
}

public int getCoinAmount() {
    return coinAmount;
}

public void setCoinAmount(int coinAmount) {
    this.coinAmount = coinAmount;
}

public int getScore(int hittedTime) {
    return score;
}

public void setScore(int score) {
    this.score = score;
}


}
