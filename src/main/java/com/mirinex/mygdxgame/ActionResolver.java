/*
 * Declares the platform-side operations the game calls: dialogs, toasts, Facebook login, requests,
 * profile pictures and scores, network checks, links, a rating prompt and in-app purchases. Most
 * of these return nothing and report their outcome later through a listener type nested in
 * Interface. Only isFacebookLogin answers directly with a return value.
 */
package com.mirinex.mygdxgame;

import com.mirinex.mygdxgame.data.FacebookUser;
import com.mirinex.mygdxgame.data.InAppProduct;
import com.mirinex.mygdxgame.data.Material;
import com.mirinex.mygdxgame.data.PlayerData;

import java.util.ArrayList;

public interface ActionResolver {
	public void showAlertBox(final String alertBoxTitle, final String alertBoxMessage, final String alertBoxButtonText);
	public void deleteAppRequest(final String requestId,final Interface.AndroidDeleteRequestCallBackListener callBack) ;
	public void sendRequest(final Material material,final boolean isMultiple,final String message,final Interface.AndroidSendRequestCallBackListener callbackListener);
	public void getAppRequest(final Interface.AndroidGetRequestCallBackListener callbackListener);
	public boolean isFacebookLogin();
	public void facebookLogin(final Interface.AndroidCallBackListener callbackListener);
	public void downloadProfilePicture(FacebookUser facebookUser,final Interface.AndroidDownloadProfilePictureCallBackListener callbackListener);
	public void publishScore(final FacebookUser facebookUser,final Interface.AndroidPublishScoreCallBackListener callbackListener);
	public void getFriendsScore(final ArrayList<FacebookUser> friends,final Interface.AndroidGetFriendsScoreCallBackListener callbackListener);
	/**
	 * The network state is delivered to the listener rather than returned, so callers must
	 * continue their work inside the callback.
	 */
	public void isNetworkOn(final Interface.NetworkStatusListener listener);
	/**
	 * The duration is passed through as an int; its meaning is left to the implementing platform.
	 */
	public void showToast(final CharSequence text,final int duration);
	public void showRateMeDialog(final PlayerData player);
	public void openUri(final String urlString);
	
	public void launchPurchase(final InAppProduct product,final Interface.AndroidPurchaseItemCallBackListener callbackListener);
	public void getInventory(final ArrayList<String> listItemID,final InAppProduct.ITEMCATEGORY itemCategory,final Interface.AndroidGetInventoryItemCallBackListener callBackListener);
	
	public void showMyList();
}
