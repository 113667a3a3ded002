/*
 * Connects the game's ActionResolver calls to Android: toasts and dialogs, Facebook login, scores,
 * requests and gifts through SimpleFacebook, profile picture downloads, Play in-app billing
 * through IabHelper, a network check and a rating prompt. Most methods post a Runnable to the
 * uiThread Handler, so the dialog, Facebook and billing calls run on the Looper thread that built
 * this object. Those methods return nothing and report through a listener from Interface, so
 * callers must wait for the callback. The constructor must run before any Facebook call, because
 * it installs the process-wide SimpleFacebook configuration.
 */
package com.mirinex.unstoppable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.sromku.simple.fb.Permissions;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Profile;
import com.mirinex.mygdxgame.ActionResolver;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.Interface;
import com.mirinex.mygdxgame.data.FacebookRequest;
import com.mirinex.mygdxgame.data.FacebookUser;
import com.mirinex.mygdxgame.data.InAppProduct;
import com.mirinex.mygdxgame.data.Material;
import com.mirinex.mygdxgame.data.PlayerData;
import com.mirinex.unstoppable.util.IabHelper;
import com.mirinex.unstoppable.util.IabResult;
import com.mirinex.unstoppable.util.Inventory;
import com.mirinex.unstoppable.util.Purchase;
import com.mirinex.unstoppable.util.SkuDetails;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the context, Facebook client and billing helper given at construction, and every method
 * uses those same instances.
 */
public class ActionResolverAndroid implements ActionResolver {

	/**
	 * appContext and appActivity refer to the same object. The constructor casts the context, so
	 * it must be an Activity or construction throws ClassCastException.
	 */
	Context appContext;
	Activity appActivity;

	/**
	 * Shared by getInventory and launchPurchase. The inventory callback returns without calling
	 * its listener if this is null by the time the query finishes.
	 */
	IabHelper mHelper;
	SimpleFacebook mSimpleFacebook;

	
	boolean isFetching=false;

	/**
	 * Created with no Looper argument, so it binds to the Looper of the constructing thread. Every
	 * Runnable posted below runs on that thread, in the order it was posted.
	 */
	Handler uiThread = new Handler();

	public ActionResolverAndroid(Context appContext,
			SimpleFacebook mSimpleFacebook, IabHelper mHelper) {

		this.appContext = appContext;
		this.mSimpleFacebook = mSimpleFacebook;

		this.appActivity = (Activity) appContext;

		this.mHelper = mHelper;

		// Read and publish permissions are requested together in one set, so a single login covers
		// both profile reads and score publishing.
		Permissions[] permissions = new Permissions[] {

		Permissions.BASIC_INFO, Permissions.EMAIL, Permissions.USER_PHOTOS,
				Permissions.USER_BIRTHDAY, Permissions.USER_LOCATION,
				Permissions.PUBLISH_ACTION, Permissions.PUBLISH_STREAM,

		};

		SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
				.setAppId("YOUR_FACEBOOK_APP_ID")
				.setNamespace("wc_unstoppable").setPermissions(permissions)
				.build();

		// The configuration is static. Building a second resolver replaces it for every
		// SimpleFacebook user in the process.
		SimpleFacebook.setConfiguration(configuration);

	}

	@Override
	public void showToast(final CharSequence toastMessage,
			final int toastDuration) {
		// The Toast is created inside the posted Runnable, so callers on a thread without a
		// Looper, such as the game loop, can still show one.
		uiThread.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(appContext, toastMessage, toastDuration).show();

			}
		});

	}

	@Override
	public void showAlertBox(final String alertBoxTitle,
			final String alertBoxMessage, final String alertBoxButtonText) {
		
		uiThread.post(new Runnable() {

			@Override
			public void run() {

				new AlertDialog.Builder(appContext)
						.setTitle(alertBoxTitle)
						.setMessage(alertBoxMessage)
						.setNeutralButton(alertBoxButtonText,
								new DialogInterface.OnClickListener() {
									// The click handler is empty. Tapping the only button just
									// closes the dialog through AlertDialog's default dismissal.
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create().show();
			}
		});

	}

	@Override
	public void openUri(String uri) {
		// Unlike most methods here, this runs directly on the caller's thread. If no installed app
		// can view the URI, startActivity throws ActivityNotFoundException to the caller.
		Uri myUri = Uri.parse(uri);

		Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
		appContext.startActivity(intent);
	}

	@Override
	public void showMyList() {

	}

	@Override
	public void facebookLogin(
			final Interface.AndroidCallBackListener listener) {

		uiThread.post(new Runnable() {

			@Override
			public void run() {

				// Each failure path ends in one onLoginFailed call. onThinking only logs and never
				// reaches the listener.
				mSimpleFacebook.login(new SimpleFacebook.OnLoginListener() {

					@Override
					public void onFail(String reason) {
						listener.onLoginFailed(reason);
						Log.w("zzz", "Failed to login :" + reason);
					}

					@Override
					public void onException(Throwable throwable) {
						// getMessage may be null, and that null is passed to the listener
						// unchanged.
						listener.onLoginFailed(throwable.getMessage());

						Log.e("zzz", "Bad thing happened", throwable);
					}

					@Override
					public void onThinking() {
						Log.e("zzz", "thinkisssng");
					}

					@Override
					public void onLogin() {
						Log.e("zzz", "Login");

						// Login counts as complete only after the profile arrives. If the profile
						// request fails, the listener gets onLoginFailed.
						mSimpleFacebook
								.getProfile(new SimpleFacebook.OnProfileRequestListener() {

									@Override
									public void onThinking() {
										Log.e("zzz", "thinkisss2ng");
									}

									@Override
									public void onException(Throwable throwable) {
										Log.e("zzz", throwable + "   asd");
										listener.onLoginFailed(throwable.getMessage());
									}

									@Override
									public void onFail(String reason) {
										Log.e("zzz", reason);
										listener.onLoginFailed(reason);
									}

									@Override
									public void onComplete(
											Profile simpleFacebookUser) {
										// Only the name and id are copied. Score and thumbnail
										// stay at FacebookUser's defaults.
										FacebookUser user = new FacebookUser();
										user.setName(simpleFacebookUser
												.getName());
										user.setUserId(simpleFacebookUser
												.getId());

										listener.onLoginComplete(user);

									}

								});
					}

					@Override
					public void onNotAcceptingPermissions() {
						listener.onLoginFailed("You didn't accept read permissions");

						Log.e("zzz", "You didn't accept read permissions");
					}

				});

			}
		});

	}

	@Override
	public void getFriendsScore(final ArrayList<FacebookUser> existingFriends,
			final Interface.AndroidGetFriendsScoreCallBackListener listener) {

		uiThread.post(new Runnable() {

			@Override
			public void run() {
				mSimpleFacebook.getFriendsScore(null,
						new SimpleFacebook.OnFriendsRequestListener() {

							@Override
							public void onThinking() {
								Log.i("zzzz", "onThinking");
							}

							// On failure the caller gets back the friends it already had.
							@Override
							public void onException(Throwable throwable) {
								listener.onFriendsRetrieved(existingFriends);
							}

							@Override
							public void onFail(String reason) {
								listener.onFriendsRetrieved(existingFriends);
							}

							@Override
							public void onComplete(List<Profile> profiles) {
								Log.i("zzzz", profiles.size() + "");
								ArrayList<FacebookUser> friends = new ArrayList<FacebookUser>();
								// Each profile's "user" property is parsed as JSON. A profile
								// whose JSON lacks an id or name is skipped. A friend who is in
								// existingFriends but missing from profiles is left out of the
								// result.
								for (int i = 0; i < profiles.size(); i++) {
									Profile profile = profiles.get(i);

									try {
										JSONObject obj = new JSONObject(profile
												.getGraphUser()
												.getProperty("user").toString());
										// Reusing the matching existing object keeps fields the
										// response does not set, such as thumbnail bytes. For
										// example, if existingFriends holds id "123" with
										// downloaded bytes and a profile arrives with id "123",
										// that same object is updated and added.
										FacebookUser user  = checkIsExistingFriend(existingFriends,
												obj.getString("id"));
										user.setName(obj.getString("name"));
										user.setUserId(obj.getString("id"));
										// The picture URL is always built for a 100 by 100 image
										// from the user id. downloadProfilePicture builds the same
										// form of URL.
										user.setThumbnailPath("https://graph.facebook.com/"
												+ user.getUserId()
												+ "/picture?width="+100+"&height="+100);
										

										user.setScore(Integer
												.parseInt(profile
														.getGraphUser()
														.getProperty("score")
														.toString()));
										friends.add(user);

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								listener.onFriendsRetrieved(friends);
							}
						});
			}
		});

	}

	@Override
	public void publishScore(final FacebookUser user,
			final Interface.AndroidPublishScoreCallBackListener listener) {
		uiThread.post(new Runnable() {

			@Override
			public void run() {

				Bundle param = new Bundle();
				param.putInt("score", user.getScore());

				mSimpleFacebook.publishScore(user.getUserId(), param,
						new SimpleFacebook.OnPublishScoreListener() {

							@Override
							public void onThinking() {
							}

							@Override
							public void onException(Throwable throwable) {
								listener.onPublishScore(false);
							}

							@Override
							public void onFail(String reason) {
								listener.onPublishScore(false);
							}

							@Override
							public void onComplete(Boolean score) {
								listener.onPublishScore(score);
							}

						});

			}
		});

	}

	@Override
	public boolean isFacebookLogin() {

		return mSimpleFacebook.isLogin();
	}

	/**
	 * Searches linearly and compares ids case-insensitively, returning the first match. When
	 * nothing matches it returns a new blank FacebookUser, never null, so callers can set fields
	 * on the result directly.
	 */
	public FacebookUser checkIsExistingFriend(
			ArrayList<FacebookUser> existingFriends, String userId) {

		for (int i = 0; i < existingFriends.size(); i++) {
			if (existingFriends.get(i).getUserId()
					.equalsIgnoreCase(userId)) {
				return existingFriends.get(i);
			}
		}
		return new FacebookUser();
	}

	/**
	 * Builds one of two dialogs from isRequest. A request asks others for the material, and the
	 * ids in "to" go into exclude_ids so those users are left out. A gift sends the material, and
	 * "to" names the recipients. For a material named "Wood", a request carries data
	 * "request_Wood" and a gift carries "gift_Wood".
	 */
	public void sendRequest(final Material material ,final boolean isRequest,final String to ,
			final Interface.AndroidSendRequestCallBackListener listener) {
		uiThread.post(new Runnable() {

			@Override
			public void run() {

				String message = "";
				Bundle params = new Bundle();
				if(isRequest){
				// The data string travels with the request. getAppRequest later reads it back and
				// passes it to FacebookRequest.processData.
				params.putString("data","request_"+ material.getName()); 
				message = "Please send me a "+material.getName()+", Thanks!"; params.putString("message", message);
				params.putString("exclude_ids", to);	
				}
				else{
					params.putString("data","gift_"+ material.getName()); 
					params.putString("to", to);
					message = "Here's a "+material.getName()+", Get it!";
					params.putString("message", message);
				}

				mSimpleFacebook.inviteWithParams(params,
						new SimpleFacebook.OnInviteListener() {

							@Override
							public void onException(Throwable throwable) {
								System.out.println("onException :"
										+ throwable.toString());
								listener.onFail();
							}

							@Override
							public void onFail(String reason) {
								System.out.println("onFail: " + reason);
								listener.onFail();
							}

							@Override
							public void onComplete(List<String> invitedFriends, String requestId) {

								System.out.println("onComplete: "
										+ invitedFriends.toString());
								listener.onRequestCompleted(invitedFriends);

							}

							@Override
							public void onCancel() {
								// A cancelled dialog reports onFail just as an error does, so the
								// listener cannot tell the two apart.
								System.out.println("onCancel");
								
								listener.onFail();
							}

						});
			}

		
		});

	}

	/**
	 * Reads this app's pending requests and converts each into a FacebookRequest holding the
	 * sender, message, request id and data. The listener is called exactly once, and on failure it
	 * gets an empty list rather than null.
	 */
	public void getAppRequest(final Interface.AndroidGetRequestCallBackListener listener) {
		uiThread.post(new Runnable() {

			@Override
			public void run() {
				mSimpleFacebook
						.getAppRequests(new SimpleFacebook.OnAppRequestsListener() {

							@Override
							public void onThinking() {

							}

							// On failure the caller gets an empty list.
							@Override
							public void onException(Throwable throwable) {
								listener.onRequestCompleted(new ArrayList<FacebookRequest>());
							}

							@Override
							public void onFail(String reason) {
								listener.onRequestCompleted(new ArrayList<FacebookRequest>());
							}

							@Override
							public void onComplete(JSONArray result) {

								ArrayList<FacebookRequest> requests = new ArrayList<FacebookRequest>();

								for (int i = 0; i < result.length(); i++) {
									JSONObject obj = new JSONObject();

									FacebookRequest req = new FacebookRequest();
									try {
										// The empty JSONObject created above is replaced here. Any
										// missing field, such as "from", throws JSONException
										// before the request is added.
										obj = result.getJSONObject(i);
										FacebookUser user = new FacebookUser();
										user.setUserId(obj.getJSONObject(
												"from").getString("id"));
										user.setName(obj.getJSONObject("from")
												.getString("name"));
										req.setUser(user);
										req.setMessage(obj
												.getString("message"));
										req.setRequestId(obj.getString("id"));
										req.setData(obj.getString("data"));
										// processData receives the raw data string, for example
										// "gift_Wood" as written by sendRequest.
										req.processData(req.getData());
									} catch (JSONException e) {
										e.printStackTrace();
										// A request that lacks a field is left out.
										continue;
									}
									requests.add(req);
								}

								listener.onRequestCompleted(requests);

								System.out.println("onComplete: "
										+ result.toString());

							}
						});
			}
		});

	}

	/**
	 * Deletes one request by id. The listener gets onRequestCompleted on success, and onFail on
	 * either failure callback.
	 */
	public void deleteAppRequest(final String requestId,
			final Interface.AndroidDeleteRequestCallBackListener listener) {
		uiThread.post(new Runnable() {

			@Override
			public void run() {
				mSimpleFacebook.deleteRequest(requestId,
						new SimpleFacebook.OnDeleteRequestListener() {

							@Override
							public void onFail(String reason) {
								listener.onFail();

							}

							@Override
							public void onException(Throwable throwable) {
								listener.onFail();
							}

							@Override
							public void onThinking() {
							}

							@Override
							public void onComplete() {
								listener.onRequestCompleted();
							}
						});
			}
		});

	}


	/**
	 * Blocks the calling thread for the whole download and re-encode, so it belongs on a
	 * background thread. The image is decoded to a Bitmap and written out again as PNG bytes. PNG
	 * is lossless, so the quality argument of 0 has no effect on the output.
	 */
	public byte[] downloadImage(String url) {
		 // If any step below throws, the caller gets null.
		 byte[] b = null;
		 HttpURLConnection con = null;
		 try {
		  URL nURL = new URL(url);
		  con = (HttpURLConnection) nURL.openConnection();
		  con.setDoInput(true);
		  con.setDoOutput(false);
		  con.setUseCaches(true);
		  con.connect();
		  InputStream is;
		  is = con.getInputStream();
		  Bitmap myBitmap = BitmapFactory.decodeStream(is);
		   ByteArrayOutputStream outStream;
		    // The starting buffer is two bytes per pixel. A 100 by 100 picture starts at 20000
		    // bytes, and each retry grows it by half, to 30000 and then 45000.
		    int size = myBitmap.getWidth() * myBitmap.getHeight() * 2;
		    // grow the initial buffer size until compression succeeds
		    while (true) {
		     outStream = new ByteArrayOutputStream(size);
		     if (myBitmap.compress(Bitmap.CompressFormat.PNG, 0, outStream)) {
		      break;
		     }
		     size = 3 * size / 2;
		    }
		   b = outStream.toByteArray();

		  
		 } catch (Exception ex) {
		  Log.e("Error", ex.toString());
		  ex.printStackTrace();
		 } finally {
		  if (con != null) con.disconnect();
		  System.out.println("downloaded Image");
		 }
		 return b;

		}


	/**
	 * Runs on a new plain Thread instead of uiThread, which keeps the network work off the Looper
	 * thread. As a result the listener fires on that background thread. The listener takes no
	 * arguments, so the caller reads the bytes from the user object.
	 */
	@Override
	public void downloadProfilePicture(final FacebookUser user,
			final Interface.AndroidDownloadProfilePictureCallBackListener listener) {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The thumbnail path is overwritten with the 100 by 100 Graph URL before the
				// download, whatever it held before.
				user.setThumbnailPath("https://graph.facebook.com/"
						+ user.getUserId()
						+ "/picture?width="+100+"&height="+100);

				 byte[] b = null;
				 HttpURLConnection con = null;
				 try {
				  URL nURL = new URL(user.getThumbnailPath());
				  con = (HttpURLConnection) nURL.openConnection();
				  con.setDoInput(true);
				  con.setDoOutput(false);
				  con.setUseCaches(true);
				  con.connect();
				  InputStream is;
				  is = con.getInputStream();
				  // If the response is not an image, decodeStream returns null and getWidth
				  // throws. That lands in the catch block, so b stays null.
				  Bitmap myBitmap = BitmapFactory.decodeStream(is);
				   ByteArrayOutputStream outStream;
				    int size = myBitmap.getWidth() * myBitmap.getHeight() * 2;
				    while (true) {
				     outStream = new ByteArrayOutputStream(size);
				     if (myBitmap.compress(Bitmap.CompressFormat.PNG, 0, outStream)) {
				      break;
				     }
				     size = 3 * size / 2;
				    }
				   b = outStream.toByteArray();

				  
				 } catch (Exception ex) {
				  Log.e("Error", ex.toString());
				  ex.printStackTrace();
				 } finally {
					 // This runs even after a failure: the thumbnail is set to null and the
					 // listener still fires, so callers always get one callback.
					 if (con != null) con.disconnect();
					 user.setThumbnailByte(b);
				  System.out.println("downloaded Image Async");
				  listener.onDownloadCompleted();
				 }
				
			}
		}).start();
	
	}

	/**
	 * Downloads on an AsyncTask worker thread and hands the result to onPostExecute. Only the
	 * first URL passed to execute is read.
	 */
	public class DownloadImageTask extends AsyncTask<String, Void, byte[]> {
		FacebookUser user;

		public DownloadImageTask(FacebookUser user) {
			this.user = user;
		}

		protected byte[] doInBackground(String... urls) {
			byte[] result = null;
			String urldisplay = urls[0];

			try {
				URL url = new URL(urldisplay);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				con.setDoInput(true);
				con.setDoOutput(false);
				con.setUseCaches(true);
				con.connect();
				InputStream is = con.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				con.disconnect();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The whole Bitmap is re-encoded as PNG into a stream that grows as needed. A
				// value of 100 requests maximum quality, which PNG ignores.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				result = stream.toByteArray();

			} catch (Exception e) {
				Log.e("Error", e.toString());
				e.printStackTrace();
			}

			return result;
		}

		/**
		 * AsyncTask calls this on the main thread. On any download failure result is null, and
		 * null is stored as the thumbnail.
		 */
		protected void onPostExecute(byte[] result) {
			user.setThumbnailByte(result);
		}
	}

	/**
	 * Asks the billing helper for details of each SKU in skuList and converts them into
	 * InAppProducts. Every product gets the same itemCategory. The listener gets either onFail
	 * with the store's message or onCompleted with the list, which may be empty.
	 */
	@Override
	public void getInventory(final ArrayList<String> skuList,
			final InAppProduct.ITEMCATEGORY itemCategory, final Interface.AndroidGetInventoryItemCallBackListener listener) {
		uiThread.post(new Runnable() {

			@Override
			public void run() {

				IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result,
							Inventory inv) {
						if (mHelper == null) {
							return;
						}
						if (result.isFailure()) {
							listener.onFail(result.getMessage());
							return;
						}

						ArrayList<InAppProduct> inAppProductList = new ArrayList<InAppProduct>();
						// The products come out in the same order as skuList, one for each SKU
						// that the store knows.
						for (String sku : skuList) {
							SkuDetails skuDetails = inv.getSkuDetails(sku);
							if (skuDetails == null) {
								continue;
							}
							inAppProductList.add(new InAppProduct(skuDetails.getSku(), skuDetails.getType(), skuDetails.getPrice(), 
									skuDetails.getTitle(),skuDetails.getDescription(),itemCategory));
						}
						
						listener.onCompleted(inAppProductList);

					}
				};

				// true requests SKU details for the listed SKUs along with owned items. The loop
				// above skips a SKU without details.
				mHelper.queryInventoryAsync(true, skuList,
						mGotInventoryListener);

			}
		});
	}

	@Override
	public void launchPurchase(final InAppProduct item,final Interface.AndroidPurchaseItemCallBackListener listener) {
		uiThread.post(new Runnable() {

			@Override
			public void run() {
				// Starts the purchase flow for one SKU with request code 10001. A successful
				// purchase is consumed right away, so the same item can be bought again.
				mHelper.launchPurchaseFlow(appActivity, item.getSku(), 10001,
						new IabHelper.OnIabPurchaseFinishedListener() {
							
							@Override
							public void onIabPurchaseFinished(IabResult result, Purchase info) {
								if(result.isSuccess()){
									mHelper.consumeAsync(info,new IabHelper.OnConsumeFinishedListener() {
										
										@Override
										public void onConsumeFinished(Purchase purchase,
												IabResult result) {
											// Reports completion whether the consume succeeded or
											// failed. The consume result is only printed.
											listener.onPurchaseCompleted();
											System.out.println(" cosume result:"+ result.getMessage());
										}
									});
								}
								else {
									listener.onFail(result.getMessage());
									System.out.println("purchase result:"+ result.getMessage());
								}
								
							}
						});
				
			}
		});
			
	}
	

	@Override
	public void isNetworkOn(final Interface.NetworkStatusListener listener) {
		// Treats the device as online only when Wi-Fi or mobile data is connected. A missing
		// NetworkInfo for a type counts as not connected, and no other network types are checked.
		uiThread.post(new Runnable() {

			@Override
			public void run() {
				   ConnectivityManager connMgr = (ConnectivityManager) 
				             appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				     NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				     NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				     if (wifi != null &&  wifi.isConnected()) {
				    	 listener.isNetworkOn(true);
				     }
				     else if (mobile != null && mobile.isConnected()) {
				    	 listener.isNetworkOn(true);
				     }
				     else listener.isNetworkOn(false);
			}
		});
	
	}

	@Override
	public void showRateMeDialog(final PlayerData data) {
uiThread.post(new Runnable() {
			@Override
			public void run() {
				// Shows the prompt only when the player has not rated, the score is at least 4,
				// and the score has reached lastRateScore. The threshold then moves to score plus
				// 5. For example, at score 4 with lastRateScore 0 the dialog shows, and the next
				// prompt waits until score 9.
				if (data.isRated() == false && data.getmFacebookUser().getScore()>=4  && data.getmFacebookUser().getScore()>= data.getLastRateScore()) {
					data.setLastRateScore((data.getmFacebookUser().getScore()+5));
					new AlertDialog.Builder(appContext).setPositiveButton(
							"Rate Me",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									data.setRated(true);
									// The store page opened is always for this fixed package name,
									// whatever package is actually running.
									String packagename = "com.mirinex.unstoppable";
									Intent intent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id="
													+ packagename));
									appContext
											.startActivity(intent);
									// Saves again because rated has just changed. The save after
									// show() ran earlier, before the user chose.
									DBHelper.savePlayerData(data);
								}
							}).setNegativeButton("Later",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
					// Runs right after the dialog opens, so the raised threshold is kept even if
					// the user taps Later or dismisses the dialog.
					DBHelper.savePlayerData(data);
				}
			}
		});
	}


}
