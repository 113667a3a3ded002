/*
 * One shop row for an in-app product, showing a star icon with a bonus percentage laid over it,
 * the title and quantity with a currency icon, the price and a Purchase button. Purchase hands the
 * item to the game's action resolver. On completion, the amount parsed from the item's description
 * is added to the diamonds or the gold of the shared PlayerData, which is then saved through
 * DBHelper. The description is both the shown quantity and the amount credited, so it must be a
 * plain integer string.
 */
package com.mirinex.mygdxgame.custom;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.Interface;
import com.mirinex.mygdxgame.MyGdxGame;
import com.mirinex.mygdxgame.SharedResource;
import com.mirinex.mygdxgame.data.InAppProduct;
import com.mirinex.mygdxgame.data.PlayerData;

public class InAppProductRow extends Table {

    
	Label lblTitle;
	Button btnClose;
	String title, appName;
	float scale;

    InAppProduct item;
    PlayerData playerData;

	/**
	 * Leaves item and playerData null, so initialLayoutDesign and getDescriptionView need the
	 * product constructor.
	 */
	public InAppProductRow(Skin skin) {
		super(skin);
	}

	public InAppProductRow(InAppProduct item, PlayerData playerData) {	
		this.item = item;
        this.playerData= playerData;
	
		initialLayoutDesign();
	}

	public void initialLayoutDesign() {
        // Removed from the store title in getDescriptionView.
        appName = "(Nynja Ninja)";

        left().top();
        // Every cell added to this row gets 3 units of padding unless it sets its own.
        defaults().pad(3);
        this.setBackground(SharedResource.skin.getDrawable("transparent_black"));

        Image imgExtraStar = new Image();
        imgExtraStar.setDrawable(SharedResource.skin.getDrawable("extra_star"));        
        add(imgExtraStar).size(64);

        //get bonus rate
        String bonus="";
        // Tiers are matched by SKU suffix, and the diamond and coin packs of the same tier share a
        // bonus of 0, 20, 30, 40 or 50; an SKU that matches no tier leaves bonus empty, so the
        // label reads just "%".
        if (item.getSku().endsWith(SharedResource.SKU_DIAMOND1) || item.getSku().endsWith(SharedResource.SKU_COIN1)) {
            bonus = "0";
        } else if (item.getSku().endsWith(SharedResource.SKU_DIAMOND2) || item.getSku().endsWith(SharedResource.SKU_COIN2)) {
            bonus = "20";
        } else if (item.getSku().endsWith(SharedResource.SKU_DIAMOND3) || item.getSku().endsWith(SharedResource.SKU_COIN3)) {
            bonus = "30";
        } else if (item.getSku().endsWith(SharedResource.SKU_DIAMOND4) || item.getSku().endsWith(SharedResource.SKU_COIN4)) {
            bonus = "40";
        } else if (item.getSku().endsWith(SharedResource.SKU_DIAMOND5) || item.getSku().endsWith(SharedResource.SKU_COIN5)) {
            bonus = "50";
        }

        Label lblBonusRate = new Label(bonus+"%", SharedResource.skin);
        lblBonusRate.setFontScale(0.35f);
        // The -64 pad moves the label back over the 64-unit star icon, so the percentage is drawn
        // on top of it.
        add(lblBonusRate).padLeft(-64);

        add(getDescriptionView());

        Label lblPrice = new Label(item.getPrice(), SharedResource.skin);
        lblPrice.setFontScale(0.5f);
        // A fixed width keeps the price column aligned across rows.
        add(lblPrice).width(150);

        TextButton btnPurchase = new TextButton("Purchase", SharedResource.skin.get("blue", TextButton.TextButtonStyle.class));
        btnPurchase.getLabel().setFontScale(.3f);
        btnPurchase.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                
                ((MyGdxGame) Gdx.app.getApplicationListener()).getActionResolver()
                            .launchPurchase(item, new Interface.AndroidPurchaseItemCallBackListener() {

                                    @Override
                                    public void onPurchaseCompleted() {
                                        //add diamond or coin to account
                                        if (item.getItemCategory()==InAppProduct.ITEMCATEGORY.DIAMOND) {
                                            // parseInt throws NumberFormatException for anything
                                            // but an integer; a description of "500" adds 500
                                            // diamonds.
                                            playerData.setDiamond(playerData.getDiamond()+ Integer.parseInt(item.getDescription()));
                                        } else {
                                            playerData.setGold(playerData.getGold()+ Integer.parseInt(item.getDescription()));
                                        }

                                        // Saved right after the balance changes, so the credit is
                                        // stored; onFail below leaves the player data untouched.
                                        DBHelper.savePlayerData(playerData);
                                    }

                                    @Override
                                    public void onFail(String message) {
                                    }
                            });

            }

        });
        add(btnPurchase).size(100, 40);
        
	}

    /**
     * Builds a two-row table with the cleaned title above and the quantity with its currency icon
     * below.
     */
    public Actor getDescriptionView() {
        Table view=new Table();

        // Only the app name is removed, so a title "X " followed by the app name becomes "X " with
        // its trailing space kept.
        Label lblTitle = new Label(item.getTitle().replace(appName, ""), SharedResource.skin);
        lblTitle.setFontScale(0.4f);
        view.add(lblTitle).height(32).row();

        Table quantityRow = new Table();
        view.add(quantityRow);

        Label lblQuantity = new Label(item.getDescription(), SharedResource.skin);
        lblQuantity.setFontScale(0.35f);
        quantityRow.add(lblQuantity).left().height(32);

        Image imgCurrency = new Image();
        // The diamond icon is drawn at 32 units and the coin at 28.
        if (item.getItemCategory()==InAppProduct.ITEMCATEGORY.DIAMOND) {
            imgCurrency.setDrawable(SharedResource.skin.getDrawable("diamond32"));        
            quantityRow.add(imgCurrency).size(32).padLeft(5);
        } else {
            imgCurrency.setDrawable(SharedResource.skin.getDrawable("coin"));  
            quantityRow.add(imgCurrency).size(28).padLeft(5);
        }

        return view;
    }

	
}
