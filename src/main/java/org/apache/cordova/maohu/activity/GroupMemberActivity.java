/*
 * Shows a member list screen titled "群成员" with a back button that finishes the activity.
 * loadLayout creates the member list empty and builds an adapter over it, and handleUIPrepare
 * looks up the title and the list view.
 */
package org.apache.cordova.maohu.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.ui.chatting.model.GroupModel;

import java.util.ArrayList;

import org.apache.cordova.maohu.R;
import org.apache.cordova.maohu.adapter.GroupListAdapter;

public class GroupMemberActivity extends BaseActivity implements View.OnClickListener {

	private ListView groupmember_list;

	private ArrayList<GroupModel> groupMemberList;

	private GroupListAdapter memberAdapter;

	@Override
	protected void handleUI() {

	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_groupmember);
		groupMemberList = new ArrayList<GroupModel>();
		// The adapter keeps a reference to this same list object, not a copy, so whatever is added
		// to groupMemberList is what the adapter reports.
		memberAdapter = new GroupListAdapter(this, groupMemberList);

	}

	@Override
	protected void handleUIPrepare() {
		TextView title = (TextView) findViewById(R.id.title);
		groupmember_list = (ListView) findViewById(R.id.groupmember_list);
		title.setText("群成员");

	}

	@Override
	protected void setListener() {
		findViewById(R.id.back).setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();

			break;

		default:
			break;
		}
	}

}
