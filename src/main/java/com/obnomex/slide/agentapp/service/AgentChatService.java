/*
 * Runs a started Android service that keeps one websocket chat connection and relays traffic
 * between it and the app through broadcasts limited to this package. onStartCommand registers the
 * receivers and, when the socket is not connected, connectToServer opens it on the executor, but
 * only if SessionStore holds a token. The open event and each incoming text message go out as
 * "agent_cmd_receive" broadcasts with "cmd" and "content" extras, while "agent_cmd_send"
 * broadcasts reach CommandReceiver, which sends, connects or disconnects. After an abnormal close
 * or a connect error, the reconnecting flag makes the handler post reconnectTask once, five
 * seconds later.
 */
package com.obnomex.slide.agentapp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.fenroren.util.log.helper.LogUtils;
import com.fenroren.util.log.model.BeanLogAPI;

import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketOptions;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLContext;

import pasca.common.lib.helper.retrofitapitesting.RetrofitAPITesting;

/**
 * Android socket client service for sending and receiving message to and from the websocket server
 *
 */
public class AgentChatService extends Service {
	                 
	/** Socket client connection object */
    private WebSocketConnection socket;
    /**
     * Runs connectToServer's AsyncTask; it is created in the constructor and shut down in
     * onDestroy.
     */
    private ExecutorService executor;
    
    /** Broadcast receiver to receive command and message from the user */
    private CommandReceiver commandReceiver;
    private RetrofitTestReceiver retrofitTestReceiver ;
    /** Indicate if the service is trying to reconnect with the server */
    private boolean reconnecting;
    
    public AgentChatService() {
    	super();
    	executor = AppUtils.createExecutor(true);
    	reconnecting = false;
	}

	/**
	 * Android calls this before onStartCommand, so the socket exists before any receiver can use
	 * it.
	 */
	@Override
    public void onCreate() {  
		socket = new WebSocketConnection();
		try {
			socket.setSSLContext(createSslContext());
		} catch(Exception e) {
			// If the TLS context cannot be built, the error is only logged and the socket keeps no
			// custom SSL context.
			AppUtils.logException(AgentChatService.this, e);
		}
    	super.onCreate();
	}

	/**
     * Register the receivers and connect to the server if not connected yet.
     */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		
		// The command receiver is registered once per service instance, while the testing receiver
		// below is replaced on every start so a repeated start never leaves two registered.
		if(commandReceiver == null){
			commandReceiver = new CommandReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("agent_cmd_send");
			registerAppReceiver(commandReceiver, filter);
		}
		try {
				
		if (retrofitTestReceiver != null) {
				try {
					unregisterReceiver(retrofitTestReceiver);
					retrofitTestReceiver = null;
				} catch (Exception ex) {
					AppUtils.logException(AgentChatService.this, ex);
				}
		}
		retrofitTestReceiver = new RetrofitTestReceiver();
		registerAppReceiver(retrofitTestReceiver, new IntentFilter("RetrofitAPITesting"));
		
	} catch (Exception e) {
		AppUtils.logException(AgentChatService.this, e);
	}
		if(!socket.isConnected()){
			connectToServer();
		}
		// Returns the default start mode of the Service base class.
		return super.onStartCommand(intent, flags, startId);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From Android 13 the receiver is marked not exported. Earlier versions instead require
		// senders to hold the app's internal broadcast permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
		}
	}
	
	/**
     * Create connection to the server
     */
	private void connectToServer(){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Without a token no connect is attempted and no retry is scheduled.
					if(SessionStore.getInstance(AgentChatService.this).getToken() != null) {
					    try {
	
					    	// The URL comes from the system property "agentapp.chat.url" and falls
					    	// back to the chat_ws_url string resource.
					    	socket.connect(com.obnomex.slide.agentapp.config.SessionStore.sessionId = System.getProperty("agentapp.chat.url", AgentChatService.this.getString(com.obnomex.slide.agentapp.R.string.chat_ws_url)),null,
				    		new WebSocket.ConnectionHandler(){

				    			@Override
				    			public void onOpen() {
				    				broadcastCommand("connect","Connect to server successfully");
				    			}

				    			@Override
				    			public void onRawTextMessage(byte[] data) {
				    			}

				    			@Override
				    			public void onClose(int code, String reason) {
				    				LogUtils.saveChatLog(AgentChatService.this, "CHAT", "Code : " + String.valueOf(code) + "; "
						    						+ "Reason : " + reason);
									// Close code 1 (a normal close, as after "disconnect")
									// never schedules a retry; a lost connection (3) or a failed
									// connect does, when socket.isConnected() returns false and no retry
									// is already pending.
									if(code != 1){
										if(!socket.isConnected() && !reconnecting){
											reconnecting = true;
											handler.postDelayed(reconnectTask, 5000);
										}
				    				}
				    			}

				    			@Override
				    			public void onTextMessage(String payload) {
				    				LogUtils.saveChatLog(AgentChatService.this, "CHAT", "payload : " + payload);
				    				broadcastCommand("message",payload);
				    			}

				    			@Override
				    			public void onBinaryMessage(byte[] binary) {
				    			}

				    		},new WebSocketOptions());

					    } catch (WebSocketException e) {
					    	LogUtils.saveChatLog(AgentChatService.this, "CHAT", "Connect to server failed"+e.toString());
					    }
					}
				} catch (Exception e) {
					AppUtils.logException(AgentChatService.this, e);
					if(!reconnecting){
						reconnecting = true;
						handler.postDelayed(reconnectTask, 5000);
					}
				}

				return null;
			}
		}.executeOnExecutor(executor);
	}
	
	private void broadcastCommand(String cmd, String content){		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		bundle.putString("cmd", cmd);
		intent.setAction("agent_cmd_receive");
		// Setting the package keeps the broadcast inside this app.
		intent.setPackage(getPackageName());
		intent.putExtras(bundle);
		sendBroadcast(intent); 
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service works only through start commands and
		// broadcasts.
		return null;
	}
	
	@Override
	public void onDestroy() {
		// Removes any pending reconnectTask first so no retry broadcast fires after the service is
		// gone.
		handler.removeCallbacks(reconnectTask);
		if(socket != null && socket.isConnected()){
			socket.disconnect();
		}
		executor.shutdown();
		unregisterReceiver(commandReceiver);
		try {
			// Wrapped in its own catch so an unregister failure is logged and super.onDestroy
			// still runs.
			unregisterReceiver(retrofitTestReceiver);
		} catch (Exception ex) {
			AppUtils.logException(AgentChatService.this, ex);
		}
		super.onDestroy();
	}
	
	private class CommandReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String cmd = intent.getStringExtra("cmd");
				String content = intent.getStringExtra("content");
				
				// A missing "cmd" extra throws here and ends up in the toast below. Any cmd other
				// than "reconnect" or "disconnect" is sent as content only when socket.isConnected() returns
				// true. Otherwise it starts a connect and that content is not sent.
				if(cmd.equals("reconnect")){
					if(!socket.isConnected()){
						connectToServer();
					}
				}else if(cmd.equals("disconnect")){
					if(socket.isConnected()){
						socket.disconnect();
					}
				}else{	
					if(socket!=null){
						if(!socket.isConnected()){
							connectToServer();
						}else{				
							socket.sendTextMessage(content);
						}
					}
				}
			} catch (Exception e) {
				Toast.makeText(AgentChatService.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Does not connect by itself: it broadcasts cmd "reconnect" to "agent_cmd_receive" listeners,
	 * then clears the flag so a later failure can schedule another retry.
	 */
	Runnable reconnectTask = new Runnable() {
		@Override
		public void run() {
                broadcastCommand("reconnect", "Connect to server failed");
            reconnecting = false;
        }
	};

	/**
	 * Built during field initialization on the thread that creates the service, so reconnectTask
	 * runs on that thread's looper even when posted from the executor thread.
	 */
	Handler handler = new Handler();
	
	protected SSLContext createSslContext() throws KeyManagementException, NoSuchAlgorithmException {
		// Secure Random
		SecureRandom random = null;
		try {
			// Tries to update the platform security provider. A repairable failure is only printed
			// and an unavailable Play Services shows a toast; in both cases the context is still
			// built.
			com.google.android.gms.security.ProviderInstaller.installIfNeeded(this.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
        }

		// Default trust managers validate the server certificate
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Null key managers and trust managers select the defaults, and the null random lets the
		// JSSE provider choose its own SecureRandom.
		sslContext.init(null, null, random);

		return sslContext;
	}

	private final class RetrofitTestReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Expects a serializable BeanLogAPI under the "RetrofitAPITesting" extra.
				BeanLogAPI beanLogAPI = (BeanLogAPI)intent.getExtras().getSerializable("RetrofitAPITesting");
				// The static config is set before the activity is started so the activity can read
				// it once it opens.
				RetrofitAPITesting.retrofitConfig = AppUtils.getRetrofitConfig(AgentChatService.this);
				Intent i = new Intent(AgentChatService.this, RetrofitAPITesting.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("RetrofitAPITesting", beanLogAPI);
				i.putExtras(bundle);
				// Needed because a Service context is not an Activity and has no task of its own
				// to start an activity in.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				
			} catch (Exception ex) {
				
			}

		}
	}
}
