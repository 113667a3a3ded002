/*
 * Groups the callback interfaces through which platform code reports results back to the game:
 * network status, Facebook login, score publishing, friend scores, game requests, profile picture
 * download, in-app inventory and purchase, and skin loading. Implementations receive a result, a
 * boolean outcome, or separate success and failure calls, and some failure calls carry an error
 * message.
 */
package com.mirinex.mygdxgame;

import com.mirinex.mygdxgame.data.FacebookRequest;
import com.mirinex.mygdxgame.data.FacebookUser;
import com.mirinex.mygdxgame.data.InAppProduct;

import java.util.ArrayList;
import java.util.List;

public class Interface {

	public static interface NetworkStatusListener{
		public void isNetworkOn(boolean isOn);

	}


	public static interface AndroidCallBackListener{
		public void onLoginComplete(FacebookUser user);
		/**
		 * A successful login delivers the user, while a failed one delivers only a status message.
		 */
		public void onLoginFailed(String statusMessage);
	}
	public static interface AndroidPublishScoreCallBackListener{
		public void onPublishScore(boolean completed);
	}
	public static interface AndroidGetFriendsScoreCallBackListener{
		public void onFriendsRetrieved(ArrayList<FacebookUser> returnedUsers);
	}
	public static interface AndroidGetRequestCallBackListener{
		public void onRequestCompleted(ArrayList<FacebookRequest> returnedRequests);
	}
	public static interface AndroidDeleteRequestCallBackListener{
		public void onRequestCompleted();
		public void onFail();

	}
	public static interface AndroidSendRequestCallBackListener{
		/**
		 * Receives the identifiers of the requests that were sent.
		 */
		public void onRequestCompleted(List<String> requestIds);
		public void onFail();

	}
	
	public static interface AndroidDownloadProfilePictureCallBackListener{
		public void onDownloadCompleted();
	}

	public static interface AndroidGetInventoryItemCallBackListener{
		public void onCompleted(ArrayList<InAppProduct> inventoryItem);
		public void onFail(String error);
	}
	
	public static interface AndroidPurchaseItemCallBackListener{
		public void onPurchaseCompleted();
		public void onFail(String error);
	}
	
	public static interface assetsLoadListener{
		public void onSkinLoad();
	}
}
