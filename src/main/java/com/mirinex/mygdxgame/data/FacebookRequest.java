/*
 * Holds one friend request: ids, message, sender and a raw data string. processData decodes a
 * string into a request-or-gift flag and one of five shared materials.
 */
package com.mirinex.mygdxgame.data;

import com.mirinex.mygdxgame.SharedResource;

public class FacebookRequest {
    String data;
    String userId;
    String requestId;
    String message;
    boolean isRequest;    // indicate this is request or not
    Material material;
    FacebookUser user;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public FacebookUser getUser() {
        return user;
    }

    public void setUser(FacebookUser user) {
        this.user = user;
    }

    /**
     * Splits on underscores. A first part of "request" in any case sets the flag. The second part
     * picks the material, so "request_Snail Shell" gives true and the snail shell. Input without
     * an underscore throws on split[1]. The data field itself is not set here.
     */
    public void processData(String data) {
        String[] split = data.split("_");

        if (split[0].equalsIgnoreCase("request")) {
            isRequest = true;
        } else {
            isRequest = false;
        }

        // A name matching none of the five leaves material unchanged.
        if (split[1].equalsIgnoreCase("Trunk")) {
            material = SharedResource.trunk;
        } else
        if (split[1].equalsIgnoreCase("Star")) {
            material = SharedResource.star;
        } else
        if (split[1].equalsIgnoreCase("Scroll")) {
            material = SharedResource.scroll;
        } else
        if (split[1].equalsIgnoreCase("Snail Shell")) {
            material = SharedResource.snailshell;
        } else
        if (split[1].equalsIgnoreCase("Round Shield")) {
            material = SharedResource.roundshield;
        }
    }

    public boolean isRequest() {
        return isRequest;
    }

    public void setRequest(boolean isRequest) {
        this.isRequest = isRequest;
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }
}
