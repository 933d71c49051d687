/*
 * Shows the group screen as two tabs over one fragment container: the left tab shows a
 * conversation list and the right tab shows the group list. Both fragments are created the first
 * time they are needed and then kept, and switching tabs hides one and shows the other in a single
 * transaction. handleUI shows the group list first, with a short delay. The top-right button opens
 * a popup whose two entries start the group search screen or the create-group screen. The Back key
 * closes that popup before it closes the activity. The fragment manager is stored in
 * handleUIPrepare, and the delayed task and every click use it right away, so it must be set
 * before either of them runs.
 */
package org.apache.cordova.maohu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yuntongxun.ecdemo.common.ECContentObservers;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.common.view.TopBarView;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.ui.ConversationListFragment;
import com.yuntongxun.ecdemo.ui.GroupListFragment;
import com.yuntongxun.ecdemo.ui.chatting.base.EmojiconTextView;
import com.yuntongxun.ecdemo.ui.group.BaseSearch;
import com.yuntongxun.ecdemo.ui.group.CreateGroupActivity;

import org.apache.cordova.maohu.R;
import org.apache.cordova.maohu.utils.ScreenTools;

public class GroupListActivity extends BaseActivity implements View.OnClickListener, ConversationListFragment.OnUpdateMsgUnreadCountsListener {

    /**
     * Holds the last instance set in loadLayout, until that instance is destroyed.
     */
    public static Context context = null;

    private FrameLayout container = null;
    private Fragment watchFragment = null;
    private Fragment friendFragment = null;
    private FragmentManager manager = null;
    /**
     * The tab styling methods only act on a view whose runtime class is exactly TextView, because
     * the check uses Class.equals; a subclass of TextView is left as it is.
     */
    private Class tabClass = TextView.class;

    private TopBarView mTopBarView;
    private PopupWindow popupWindow;

    /**
     * Created together with the activity, so the tasks posted to it run on the thread that created
     * the activity.
     */
    private Handler mHandler = new Handler();


    /**
     * A back press while the popup is open only closes the popup, on key up; otherwise back
     * finishes the activity on key down and the event still goes to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts as true, so while the popup is showing, both the down and the up Back events are
        // reported as handled and are not passed to the superclass.
        boolean b = true;
        LogUtil.d(LogUtil.getLogUtilsTag(GroupListActivity.class), " onKeyDown");
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && popupWindow != null && popupWindow.isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                popupWindow.dismiss();
            }
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
            }
            // An exception thrown by the superclass is logged, and the event is reported as not
            // handled instead of the exception being passed on.
            try {
                b = super.dispatchKeyEvent(event);
            } catch (Exception e) {
                LogUtil.e(LogUtil.getLogUtilsTag(GroupListActivity.class), "dispatch key event catch exception " + e.getMessage());
                b = false;
            }
        }
        return b;
    }

    @Override
    protected void handleUI() {
        ECContentObservers.getInstance().initContentObserver();
        // The first fragment transaction runs 10 ms after handleUI returns, not inside handleUI.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                FragmentTransaction transact = manager.beginTransaction();

                // If a tab click already created the group list fragment, that instance is reused,
                // so it is only added under the tag "friend" once.
                if (friendFragment == null) {
                    friendFragment = new GroupListFragment();
                    if (manager != null) {
                        transact.add(R.id.fragment_container, friendFragment, "friend");
                    }
                }

                if (watchFragment != null) {
                    transact.hide(watchFragment);
                }

                transact.show(friendFragment);

                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved, but the change may then be missing after the activity is restored.
                transact.commitAllowingStateLoss();
            }
        }, 10);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.group_list_layout);
        // Set after the content view is in place; onDestroy clears it only when it still refers to
        // this instance.
        context = this;
    }

    @Override
    protected void handleUIPrepare() {
        ((EmojiconTextView) findViewById(R.id.btn_middle)).setText("群组");
        container = (FrameLayout) findViewById(R.id.fragment_container);
        manager = getSupportFragmentManager();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_left).setBackgroundResource(R.drawable.left_icon);
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);

        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_right).setBackgroundResource(R.drawable.right_icon);
        findViewById(R.id.btn_right).setVisibility(View.VISIBLE);

        // The Boolean tags mark each tab as left (true) or right (false). onTabSelected and
        // onTabNoSelected unbox these tags, so a tab without a Boolean tag would throw there.
        findViewById(R.id.tab_left_btn).setTag(true);
        findViewById(R.id.tab_left_btn).setOnClickListener(this);
        findViewById(R.id.tab_right_btn).setTag(false);
        findViewById(R.id.tab_right_btn).setOnClickListener(this);
    }

    /**
     * Gives a tab its selected background, left or right according to its tag, and a light text
     * colour. onTabNoSelected undoes this with the normal background and a green text colour.
     */
    public void onTabSelected(View view) {
        if (view.getClass().equals(tabClass)) {
            TextView v = (TextView) view;
            boolean isLeft = (boolean) v.getTag();
            if (isLeft) {
                v.setBackgroundResource(R.drawable.tab_selected_bg_left);
                v.setTextColor(Color.parseColor("#F9F9F9"));
            }
            if (!isLeft) {
                v.setBackgroundResource(R.drawable.tab_selected_bg_right);
                v.setTextColor(Color.parseColor("#F9F9F9"));
            }
        }
    }

    public void onTabNoSelected(View view) {
        if (view.getClass().equals(tabClass)) {
            TextView v = (TextView) view;
            boolean isLeft = (boolean) v.getTag();
            if (isLeft) {
                v.setBackgroundResource(R.drawable.tab_normal_bg_left);
                v.setTextColor(Color.parseColor("#66C623"));
            }
            if (!isLeft) {
                v.setBackgroundResource(R.drawable.tab_normal_bg_right);
                v.setTextColor(Color.parseColor("#66C623"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A transaction is started for every click. For the back and popup buttons it holds no
        // operations and is committed empty at the end.
        FragmentTransaction transact = manager.beginTransaction();
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                showPopupWindow(v);
                break;
            case R.id.tab_left_btn:
                // The conversation list fragment is created and added under the tag "watch" only
                // on the first left-tab click. After that it is only shown or hidden, so it is not
                // recreated.
                if (watchFragment == null) {
                    watchFragment = new ConversationListFragment();
                    if (manager != null) {
                        transact.add(R.id.fragment_container, watchFragment, "watch");
                    }
                }
                if (friendFragment != null) {
                    transact.hide(friendFragment);
                }

                // The clicked tab gets the selected style and the other tab gets the normal style,
                // so exactly one tab looks selected.
                onTabSelected(findViewById(R.id.tab_left_btn));
                onTabNoSelected(findViewById(R.id.tab_right_btn));

                transact.show(watchFragment);

                break;
            case R.id.tab_right_btn:
                if (friendFragment == null) {
                    friendFragment = new GroupListFragment();
                    if (manager != null) {
                        transact.add(R.id.fragment_container, friendFragment, "friend");
                    }
                }
                if (watchFragment != null) {
                    transact.hide(watchFragment);
                }

                onTabSelected(findViewById(R.id.tab_right_btn));
                onTabNoSelected(findViewById(R.id.tab_left_btn));

                transact.show(friendFragment);

                break;
            default:
                break;
        }

        // The add, hide and show steps from the chosen case are committed together, so the two
        // fragments switch in one step.
        transact.commitAllowingStateLoss();
    }

    private void showPopupWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.create_group_pop_window, null);
        LinearLayout add_group = (LinearLayout) view.findViewById(R.id.add_group);
        LinearLayout create_group = (LinearLayout) view.findViewById(R.id.create_group);

        // 添加群组
        add_group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent i = new Intent(GroupListActivity.this, BaseSearch.class);
                // Tells the search screen which kind of search to run; the value 2 is passed on as
                // it is.
                i.putExtra("groupType", 2);
                startActivity(i);
            }
        });
        // 创建群
        create_group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 进入创建群的页面
                startActivity(new Intent(GroupListActivity.this, CreateGroupActivity.class));
            }
        });

        ScreenTools screenTools = ScreenTools.instance(this);

        // The popup is 130 by 200 dp, converted to pixels for this screen. A new popup is created
        // on every click and stored in popupWindow, which dispatchKeyEvent checks.
        popupWindow = new PopupWindow(view, screenTools.dip2px(130), screenTools.dip2px(200));

        // Being focusable lets the popup take focus from the activity while it is showing.
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popuwindow_bg));

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Offset that centers the popup on the screen, for example a 1080 px display with a 390 px
        // popup gives 540 - 195 = 345. The offset is applied relative to the anchor's left edge,
        // so that edge's place on the screen is taken off.
        int[] anchor = new int[2];
        v.getLocationOnScreen(anchor);
        int xpos = windowManager.getDefaultDisplay().getWidth() / 2
                - popupWindow.getWidth() / 2 - anchor[0];
        popupWindow.showAsDropDown(v, xpos, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference, so it is cleared only
        // when it still points to this instance.
        if (context == this) {
            context = null;
        }
    }

    public void doTaskToBackEvent() {
        // Passing true moves the whole task to the background even if this activity is not the
        // root, and the activity is not finished.
        moveTaskToBack(true);
    }

    @Override
    public void OnUpdateMsgUnreadCounts() {
        // The unread count is the total for all sessions minus the count for sessions that do not
        // notify. For example, 12 total and 3 that do not notify gives 9. It is only worked out
        // when the result cannot be negative.
        int totalMsgCounts = IMessageSqlManager.qureyAllSessionUnreadCount();
        int unNotifyUnreadCount = IMessageSqlManager.getUnNotifyUnreadCount();
        if (totalMsgCounts >= unNotifyUnreadCount) {
            int unreadCount = totalMsgCounts - unNotifyUnreadCount;

        }
    }
}
