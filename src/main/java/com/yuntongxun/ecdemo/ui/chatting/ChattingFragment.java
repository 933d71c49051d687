/*
 * Shows one session's messages and sends text or voice to it. While resumed, it publishes its
 * session id in sOpenSessionId, so SDKCoreHelper stores incoming messages for that session as
 * read. Messages reload from IMessageSqlManager on every change that ECContentObservers reports.
 * Sends go through the IM SDK and are stored only on success. Voice rows play from a local file,
 * which is downloaded first when it is absent.
 */
package com.yuntongxun.ecdemo.ui.chatting;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.ECContentObservers;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.ui.chatting.model.ChattingRowType;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.maohu.Java2H5Utils;
import org.apache.cordova.maohu.R;
import org.apache.cordova.maohu.activity.GroupMemberActivity;

/**
 * 聊天界面：会话的消息，发送文字和语音，播放语音
 */
public class ChattingFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, Runnable {

    private static final String TAG = LogUtil.getLogUtilsTag(ChattingFragment.class);

    /**
     * The host activity must implement this, because onAttach casts to it without checking.
     */
    public interface OnChattingAttachListener {
        void onChattingAttach();
    }

    /**
     * 正在显示的会话，收到它的消息时不计未读
     */
    public static String sOpenSessionId;

    private String mRecipients;
    private EditText mContent;
    /**
     * Replaced whole on each reload. The adapter reads this field on every call, so it sees the
     * new list.
     */
    private List<ECMessage> mMessages = new ArrayList<ECMessage>();
    private final MessageAdapter mAdapter = new MessageAdapter();
    private final Handler mHandler = new Handler();
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private String mVoicePath;
    /**
     * Opened for each recording and closed in stopRecord after the recorder has stopped writing to
     * its descriptor.
     */
    private FileOutputStream mVoiceFile;
    private long mRecordStart;

    /**
     * Posted when recording starts, to cap its length. stopRecord removes it when the finger lifts
     * first.
     */
    private final Runnable mStopRecord = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((OnChattingAttachListener) activity).onChattingAttach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Falls back to the userId argument when recipients is absent; the title likewise falls
        // back from contact_user to userName.
        mRecipients = args.getString("recipients", args.getString("userId"));
        View view = inflater.inflate(R.layout.chatting_activity, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("contact_user", args.getString("userName")));
        view.findViewById(R.id.btn_left).setOnClickListener(this);
        // The member-list button appears only when isPeerChat is true, that is, for ids starting
        // with g.
        view.findViewById(R.id.btn_right).setVisibility(isPeerChat() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_right).setOnClickListener(this);
        view.findViewById(R.id.chatting_send_btn).setOnClickListener(this);
        view.findViewById(R.id.voice_record_bt).setOnTouchListener(this);
        mContent = (EditText) view.findViewById(R.id.chatting_content_et);
        // The input limit is the value getChattingMessageType returns for TXT, applied as a
        // character count.
        mContent.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(ChattingsRowUtils.getChattingMessageType(ECMessage.Type.TXT)) });
        ListView list = (ListView) view.findViewById(R.id.chatting_history_lv);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        // Registers the shared observer if the Context changed, then joins its listeners so that
        // database changes rerun run.
        ECContentObservers.getInstance().initContentObserver();
        ECContentObservers.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the session is marked read, so no message arriving in between is counted as
        // unread.
        sOpenSessionId = mRecipients;
        IMessageSqlManager.setSessionRead(mRecipients);
        // The server-side unread count is reset on a new thread, off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Java2H5Utils.updateUnReadNum(CCPAppManager.getUserId(), mRecipients);
            }
        }).start();
        run();
        // The pending homework is taken and cleared before sending, so a later onResume does not
        // send it again.
        if (ChattingActivity.homework != null) {
            String homework = ChattingActivity.homework.getContent();
            ChattingActivity.homework = null;
            sendText(homework);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that messages for this session count as unread while the chat is not in
        // front.
        sOpenSessionId = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ECContentObservers.getInstance().removeListener(this);
        // Releases the last player if any voice was played.
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * 群组会话（id 以 g 开头）
     */
    public boolean isPeerChat() {
        return mRecipients.startsWith("g");
    }

    /**
     * 重新读取会话的消息
     */
    @Override
    public void run() {
        // The whole list is re-read from the database; new rows are not merged in.
        mMessages = IMessageSqlManager.queryIMessages(mRecipients);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                getActivity().finish();
                break;
            case R.id.btn_right:
                startActivity(new Intent(getActivity(), GroupMemberActivity.class));
                break;
            case R.id.chatting_send_btn:
                String text = mContent.getText().toString();
                // Whitespace-only input is ignored and left in the box; otherwise the box is
                // cleared before sending.
                if (text.trim().length() > 0) {
                    mContent.setText("");
                    sendText(text);
                }
                break;
            default:
                break;
        }
    }

    private void sendText(String text) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setBody(new ECTextMessageBody(text));
        // Text messages pass 0 as the length in seconds.
        send(msg, text, Java2H5Utils.TYPE_CONTENT, 0);
    }

    /**
     * 经 IM 发出，成功后存入消息库，再交给服务器和页面（语音先上传文件）
     */
    private void send(ECMessage msg, final String content, final int type, final int seconds) {
        // Sender and recipient are set here for both text and voice, so callers build only the
        // body.
        final String me = CCPAppManager.getUserId();
        msg.setFrom(me);
        msg.setTo(mRecipients);
        ECDevice.getECChatManager().sendMessage(msg, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError error, final ECMessage message) {
                // On failure the message is only logged: nothing is stored and sendMsgByH5 is not
                // called.
                if (error.errorCode != ECError.SUCCESS) {
                    LogUtil.e(TAG, "send: " + error.errorCode + " " + error.errorMsg);
                    return;
                }
                // Stored as read because it is the user's own message. The insert's change
                // notification reloads this chat.
                IMessageSqlManager.insertIMessage(message, mRecipients, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // content is the text or the local voice path, and the boolean is true
                        // only for voice.
                        Java2H5Utils.sendMsgByH5(message, me, mRecipients, content, type, seconds,
                                new Java2H5Utils.CallBackDefult(), type == Java2H5Utils.TYPE_VOICE, ChattingActivity.DEVICE);
                        Java2H5Utils.getNewChatList(mRecipients, me);
                    }
                }).start();
            }
        });
    }

    /**
     * 按住录音，松开发送；最长 getChattingMessageType(VOICE) 秒
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true claims the whole gesture, so UP and CANCEL reach this button.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startRecord();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopRecord();
        }
        return true;
    }

    private void startRecord() {
        // The name joins the user id, the current milliseconds and .amr, so successive recordings
        // get distinct files.
        mVoicePath = new File(getActivity().getFilesDir(), CCPAppManager.getUserId() + "_" + System.currentTimeMillis() + ".amr").getPath();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mVoiceFile = new FileOutputStream(mVoicePath);
            mRecorder.setOutputFile(mVoiceFile.getFD());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            LogUtil.e(TAG, "record: " + e);
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecordStart = SystemClock.elapsedRealtime();
        // For example, if getChattingMessageType returns 60 for VOICE, the auto-stop is posted
        // 60000 ms ahead.
        mHandler.postDelayed(mStopRecord, ChattingsRowUtils.getChattingMessageType(ECMessage.Type.VOICE) * 1000);
    }

    private void stopRecord() {
        // Null when no recording is active or setup failed, so a second stop, timer and then
        // finger up, does nothing.
        if (mRecorder == null) {
            return;
        }
        mHandler.removeCallbacks(mStopRecord);
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        try {
            mVoiceFile.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "record: " + e);
        }
        // Rounds up to whole seconds: 1 to 1000 ms give 1, and 1001 ms gives 2.
        int seconds = (int) ((SystemClock.elapsedRealtime() - mRecordStart + 999) / 1000);
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VOICE);
        msg.setBody(new ECVoiceMessageBody(mVoicePath, seconds));
        send(msg, mVoicePath, Java2H5Utils.TYPE_VOICE, seconds);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index mMessages, which backs the adapter's rows one to one.
        final ECMessage msg = mMessages.get(position);
        if (msg.getType() != ECMessage.Type.VOICE) {
            return;
        }
        final String path = ((ECVoiceMessageBody) msg.getBody()).getLocalUrl();
        // Received voice paths point into the files directory, set in SDKCoreHelper. A missing
        // file is downloaded first.
        if (new File(path).exists()) {
            play(path);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Java2H5Utils.downloadVoiceFile(msg, new ECChatManager.OnDownloadMessageListener() {
                    @Override
                    public void onDownloadMessageComplete(ECError error, ECMessage message) {
                        // The download callback's thread is not known here, so playback is posted
                        // to the UI thread with the precomputed local path.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                play(path);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void play(String path) {
        // Only one player exists at a time, so starting another clip releases the previous one.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            LogUtil.e(TAG, "play " + path + ": " + e);
        }
    }

    /**
     * Row types come from ChattingsRowUtils; getViewTypeCount allows one view type per
     * ChattingRowType value.
     */
    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, because reloaded messages carry no database id.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return ChattingRowType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            return ChattingsRowUtils.getMessageRowType(mMessages.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ECMessage msg = mMessages.get(position);
            int rowType = getItemViewType(position);
            if (convertView == null) {
                // Only two row types get their own layout: VOICE_ROW_RECEIVED uses the voice
                // layout and DESCRIPTION_ROW_TRANSMIT uses the sent layout. Every other type uses
                // the received text layout.
                int layout = R.layout.chatting_item_from;
                if (rowType == ChattingRowType.VOICE_ROW_RECEIVED.getId()) {
                    layout = R.layout.chatting_item_from_voice;
                } else if (rowType == ChattingRowType.DESCRIPTION_ROW_TRANSMIT.getId()) {
                    layout = R.layout.chatting_item_to;
                }
                convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            }
            // The row root is cast to TextView, so each row layout must have a TextView root.
            // Voice rows show the duration followed by two quotes, so 5 shows as 5''.
            if (msg.getBody() instanceof ECVoiceMessageBody) {
                ((TextView) convertView).setText(((ECVoiceMessageBody) msg.getBody()).getDuration() + "''");
            } else {
                ((TextView) convertView).setText(((ECTextMessageBody) msg.getBody()).getMessage());
            }
            return convertView;
        }
    }
}
