/*
 * Lists the current user's groups from the server and opens a group chat on tap. loadGroups sends
 * the request on a new thread. A successful reply is parsed from JSON and written to the local
 * groups table. It is then copied on the UI thread into two parallel lists: GroupBean for clicks
 * and GroupModel for the adapter, at matching indexes.
 */
package com.yuntongxun.ecdemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecdemo.storage.bean.GroupBean;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecdemo.ui.chatting.model.GroupModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.maohu.Java2H5Utils;
import org.apache.cordova.maohu.R;
import org.apache.cordova.maohu.adapter.GroupListAdapter;

/**
 * 群组列表：从服务器取当前用户的群组，存入本地群组库，点击进入群聊
 */
public class GroupListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The adapter holds this same list, so it is cleared and refilled in place, never replaced.
     */
    private final ArrayList<GroupModel> groupModels = new ArrayList<GroupModel>();
    /**
     * Kept index-aligned with groupModels, so a list position maps straight to the GroupBean to
     * open.
     */
    private final List<GroupBean> groups = new ArrayList<GroupBean>();
    private GroupListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student, container, false);
        ListView listView = (ListView) view.findViewById(R.id.family_list);
        adapter = new GroupListAdapter(getActivity(), groupModels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadGroups();
        return view;
    }

    private void loadGroups() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Java2H5Utils.GroupList(CCPAppManager.getUserId(), new Java2H5Utils.CallBack<Object>() {
                    @Override
                    public void onSeccussed(Object obj) {
                        Java2H5Utils.NormalBean bean = (Java2H5Utils.NormalBean) obj;
                        // Any other result code, or a fragment no longer attached to an activity,
                        // drops the reply without touching the lists.
                        if (!"10001".equals(bean.getResult()) || getActivity() == null) {
                            return;
                        }
                        final List<GroupBean> list = JSON.parseArray(bean.getData(), GroupBean.class);
                        // Groups are stored before the lists change, so querySessions can show
                        // group names for group sessions.
                        for (GroupBean group : list) {
                            GroupSqlManager.insertGroup(group);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both lists are cleared together and refilled in one pass, which
                                // keeps their indexes aligned.
                                groups.clear();
                                groupModels.clear();
                                for (GroupBean group : list) {
                                    groups.add(group);
                                    groupModels.add(new GroupModel(group.getGaging(), group.getGName(), group.getGNote()));
                                }
                                adapter.notifyDataSetChanged();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes groups directly, because groupModels, which the adapter shows, is
        // filled in the same order.
        GroupBean group = groups.get(position);
        Intent i = new Intent(getActivity(), ChattingActivity.class);
        i.putExtra("recipients", group.getID());
        i.putExtra("contact_user", group.getGName());
        startActivity(i);
    }
}
