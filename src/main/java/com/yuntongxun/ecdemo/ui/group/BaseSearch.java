/*
 * Searches for groups by a typed key and joins the one the user taps. onClick runs SearchGroupList
 * on a worker thread, using the groupType extra (2 when it is absent). On the UI thread, show then
 * replaces both mGroups and the adapter's labels in the same order. This lets onItemClick map a
 * row position to its GroupBean and run JoinGroup for the current user.
 */
package com.yuntongxun.ecdemo.ui.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.dialog.ECProgressDialog;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.storage.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.maohu.Java2H5Utils;
import org.apache.cordova.maohu.R;

/**
 * 搜索群组（类型为 groupType 附加值）并加入
 */
public class BaseSearch extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText mKey;
    private ArrayAdapter<String> mAdapter;
    /**
     * Runs in parallel with mAdapter: entry i is the group behind row i, and show keeps the two
     * lists together.
     */
    private final List<GroupBean> mGroups = new ArrayList<GroupBean>();
    private ECProgressDialog mProgressDlg;
    private int mGroupType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_search);
        mGroupType = getIntent().getIntExtra("groupType", 2);
        mKey = (EditText) findViewById(R.id.query_text_view);
        findViewById(R.id.query_button).setOnClickListener(this);
        mAdapter = new ArrayAdapter<String>(this, R.layout.search_group_result_item);
        ListView list = (ListView) findViewById(R.id.searcha_result_lv);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A key of only whitespace trims to empty and is rejected before any dialog or thread
        // starts.
        final String key = mKey.getText().toString().trim();
        if (key.length() == 0) {
            ToastUtil.showMessage(R.string.str_sear_group_name_hint);
            return;
        }
        // Each search makes a new dialog, and show dismisses the one stored most recently.
        mProgressDlg = new ECProgressDialog(this, R.string.search_group_posting);
        mProgressDlg.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Java2H5Utils.SearchGroupList(key, mGroupType, new Java2H5Utils.CallBack<Object>() {
                    @Override
                    public void onSeccussed(Object obj) {
                        // The cast is unchecked, so the callback must deliver a List of GroupBean.
                        show((List<GroupBean>) obj);
                    }

                    @Override
                    public void onFaild(Object obj) {
                        // A failed search is shown as an empty result, so the dialog still closes
                        // and the not-found toast appears.
                        show(new ArrayList<GroupBean>());
                    }
                });
            }
        }).start();
    }

    private void show(final List<GroupBean> groups) {
        // The adapter, the dialog and the toast all have to be touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDlg.dismiss();
                mGroups.clear();
                mGroups.addAll(groups);
                mAdapter.clear();
                for (GroupBean group : groups) {
                    // For example, name "Class 2" with number 801 gives the label "Class 2 (801)".
                    mAdapter.add(group.getGName() + " (" + group.getGNo() + ")");
                }
                if (groups.isEmpty()) {
                    Toast.makeText(BaseSearch.this, "没有找到群组", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mGroups directly, which holds because show filled it in the same
        // order as the adapter.
        final GroupBean group = mGroups.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Java2H5Utils.JoinGroup(CCPAppManager.getUserId(), group.getGNo(), new Java2H5Utils.CallBack<Object>() {
                    @Override
                    public void onSeccussed(Object obj) {
                        // Only result "10001" means joined; any other result shows the failure
                        // toast.
                        final boolean joined = "10001".equals(((Java2H5Utils.NormalBean) obj).getResult());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (joined) {
                                    ToastUtil.showMessage(R.string.str_join_success);
                                } else {
                                    Toast.makeText(BaseSearch.this, "加入群组失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFaild(Object obj) {
                    }
                });
            }
        }).start();
    }
}
