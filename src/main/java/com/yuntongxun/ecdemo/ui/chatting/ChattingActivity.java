/*
 * Hosts a ChattingFragment built from the launching Intent's extras. It also copies some extras
 * into static fields (DEVICE, homework) and instance fields (imgUrl, idType, homeType) that other
 * code can read while the screen is open. onDestroy resets the static fields, so they hold values
 * only between onCreate and onDestroy of the latest instance. The remaining helpers answer
 * questions about session ids and log key events.
 */
package com.yuntongxun.ecdemo.ui.chatting;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.storage.bean.ArrangeHomeworkBean;
import com.yuntongxun.ecdemo.ui.ECFragmentActivity;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECInitParams;

import org.apache.cordova.maohu.R;

/**
 * 聊天对话界面
 */
public class ChattingActivity extends ECFragmentActivity implements
        ChattingFragment.OnChattingAttachListener {

    public  static final String CLIENT_CONTACT_USER = "client_contact_user";
    public  static final String CLIENT_RECIPIENTS = "client_recipients";
    public  static final String CLIENT_HEAD_URI = "client_user_uri";
    public static final String TO_USER_DEVICE = "to_user_device";
    
    /**
     * Static, so it is shared across instances. A second ChattingActivity overwrites it, and
     * destroying either one clears it to null.
     */
    public static  ArrangeHomeworkBean homework ;
    
    /**
     * Reset to "" in onDestroy; it is null after onCreate when the Intent lacks the extra.
     */
    public static String DEVICE = "";

    private static final String TAG = "ECSDK_Demo.ChattingActivity";

    public ChattingFragment mChattingFragment;

    
    private String imgUrl;
    private String idType;
    private String homeType;
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DEVICE = "";
        homework =null;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate");
        // Passing null discards the saved state, so fragments are not restored by the framework
        // and a fresh ChattingFragment is added each time.
        super.onCreate(null);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Reads the same key as TO_USER_DEVICE, written as a literal.
        DEVICE = getIntent().getStringExtra("to_user_device");
        homework =(ArrangeHomeworkBean) this.getIntent().getSerializableExtra("homework");
        
        imgUrl = getIntent().getStringExtra("imgUrl");
        idType = getIntent().getStringExtra("idType");
        homeType = getIntent().getStringExtra("homeType");

        setContentView(R.layout.chattingui_activity_container);
        mChattingFragment = new ChattingFragment();
        // The Intent must carry extras: with none, getExtras returns null and putBoolean throws.
        Bundle bundle = getIntent().getExtras();
        // The fragment receives every Intent extra plus this flag.
        bundle.putBoolean("from_chatting_activity", true);
        mChattingFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.ccp_root_view, mChattingFragment)
                .commit();
		onActivityCreate();
    }
    
	
	/**
	 * Starts the SDK in forced-login mode only when the client user id is neither null nor empty.
	 */
	public void initIM() {
		if ((CCPAppManager.getClientUser().getUserId() != null)
				&& (!(CCPAppManager.getClientUser().getUserId().equals("")))) {
			SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "chatting ui on key down, " + keyCode + ", " + event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "chatting ui on key up");
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Falls back to false until mChattingFragment has been created in onCreate.
     */
    public boolean isPeerChat() {
        return mChattingFragment != null ? mChattingFragment.isPeerChat() : false;
    }

    /**
     * Compares ignoring case, so "Abc" matches a user id "abc". A null sessionID gives false.
     */
    public boolean isChatToSelf(String sessionID) {
        String userId = CCPAppManager.getUserId();
        return sessionID != null && sessionID.equalsIgnoreCase(userId);
    }

    /**
     * True when the id starts with "g" or "G". A null sessionID throws NullPointerException.
     */
    public boolean isPeerChat(String sessionID) {
        return sessionID.toLowerCase().startsWith("g");
    }
    
    @Override
    public void onChattingAttach() {
        LogUtil.d(TAG, "onChattingAttach");
    }

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}


	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getHomeType() {
		return homeType;
	}

	public void setHomeType(String homeType) {
		this.homeType = homeType;
	}
	
	

}
