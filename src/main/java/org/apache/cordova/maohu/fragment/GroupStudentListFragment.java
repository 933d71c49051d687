/*
 * Shows a list bound to the group list adapter. The list and the adapter are built when the view
 * is created, using the activity saved in onAttach as the adapter's context. onAttach runs before
 * onCreateView, so that context is already set when initView uses it.
 */
package org.apache.cordova.maohu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yuntongxun.ecdemo.ui.chatting.model.GroupModel;

import java.util.ArrayList;

import org.apache.cordova.maohu.R;
import org.apache.cordova.maohu.adapter.GroupListAdapter;

public class GroupStudentListFragment extends Fragment {

    private Activity mActivity;

    private ListView familyList;

    private ArrayList<GroupModel> groupList;

    private GroupListAdapter studentAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_student, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        familyList = (ListView) view.findViewById(R.id.family_list);
        // A new, empty list is made each time the view is created, so the adapter starts with no
        // rows and any earlier contents are dropped.
        groupList = new ArrayList<GroupModel>();
        studentAdapter = new GroupListAdapter(mActivity, groupList);
        familyList.setAdapter(studentAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept so that initView can pass it to the adapter as the context for
        // inflating rows.
        mActivity = activity;
    }
}
