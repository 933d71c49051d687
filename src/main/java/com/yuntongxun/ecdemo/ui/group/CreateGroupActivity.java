/*
 * Collects a group name, number and notice, then creates the group for the current user. onClick
 * trims all three fields and requires the name, then the number. It then calls CreateGroup on a
 * worker thread with an empty string as the last text argument. The success callback switches to
 * the UI thread and closes the screen on result 10001; otherwise it shows the returned data in a
 * toast.
 */
package com.yuntongxun.ecdemo.ui.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import org.apache.cordova.maohu.Java2H5Utils;
import org.apache.cordova.maohu.R;

/**
 * 创建群组：群名、群号和群公告
 */
public class CreateGroupActivity extends Activity implements View.OnClickListener {

    private EditText mName;
    private EditText mNumber;
    private EditText mNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_group);
        mName = (EditText) findViewById(R.id.name);
        mNumber = (EditText) findViewById(R.id.txtId);
        mNote = (EditText) findViewById(R.id.text);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String name = mName.getText().toString().trim();
        final String number = mNumber.getText().toString().trim();
        // The notice may be empty; only the name and the number are required.
        final String note = mNote.getText().toString().trim();
        // The name is checked first, so when both fields are empty only the name hint appears.
        if (name.length() == 0) {
            ToastUtil.showMessage(R.string.str_group_name_hint);
            return;
        }
        if (number.length() == 0) {
            ToastUtil.showMessage(R.string.str_sear_group_id_hint);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Java2H5Utils.CreateGroup(CCPAppManager.getUserId(), name, number, note, "", new Java2H5Utils.CallBack<Object>() {
                    @Override
                    public void onSeccussed(Object obj) {
                        final Java2H5Utils.NormalBean bean = (Java2H5Utils.NormalBean) obj;
                        // Moves to the UI thread before showing toasts or finishing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ("10001".equals(bean.getResult())) {
                                    Toast.makeText(CreateGroupActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    // The server's data text is appended after the colon as the
                                    // reason.
                                    Toast.makeText(CreateGroupActivity.this, "创建失败：" + bean.getData(), Toast.LENGTH_SHORT).show();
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
