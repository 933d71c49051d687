package org.apache.cordova.maohu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.cordova.api.CordovaPlugin;

/**
 * Background service that opens one TCP connection when started and raises a status-bar
 * notification when the server pushes an alert or voice marker.
 */
public class MyService extends Service {
    private static final String TAG = "Service";
    public String host = BuildConfig.SERVER;
    public int port = 8298;
    /** The one link to the server; a new start replaces it, and it is closed when the service ends. */
    private volatile Socket socket = null;
	

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
        // Runs on every start command; start replaces the open link, so one stays. It connects on a
        // thread of its own, as the platform refuses network calls on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }).start();
    }
    public void News(String Title,String Text){
        NotificationManager noti_manager =(NotificationManager)  getSystemService(NOTIFICATION_SERVICE);
        Notification notification =new Notification(R.drawable.icon,
                "虎猫定位系统提示",System.currentTimeMillis());
        // The same id is used for every notification, so a new alert replaces the previous one
        // instead of stacking.
        int requestCode = 1;
        notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除
        notification.defaults = Notification.DEFAULT_ALL; //能发出声音、震动、也可以设置灯光与背光的通知
        notification.iconLevel = -1;//设置图标可以在状态栏上变化
        Intent intent = new Intent(this,example.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses the pending intent for request code 1 and only refreshes its
        // extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this, Title, Text, contentIntent);
        noti_manager.notify(requestCode, notification);
    }
	
	
    public synchronized void start(){
        try {
            // The connect happens on the caller's thread; onStart calls this on a thread of its own.
            if (socket != null) {
                socket.close();
            }
            socket = new Socket(host, port);
            // Sends the "0*0*" greeting once. The sender thread ends after a 2000 ms sleep and
            // never closes the socket.
            new Thread(new SendThread(socket, "0*0*")).start();
            new Thread(new ReceiveThread(socket)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class SendThread implements Runnable {
        private String str = null;
        private Socket socket = null;
        public SendThread(Socket socket ,String str) {
            this.socket = socket;
            this.str = str;
        }
        public void run() {
            try {

                PrintWriter pw = new PrintWriter(
                        new OutputStreamWriter(socket.getOutputStream()));
                pw.write(str);
                pw.flush();
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    class ReceiveThread extends CordovaPlugin implements Runnable {
        private Socket socket = null;
        public ReceiveThread(Socket socket) {
            this.socket = socket;
        }
        @Override
        public void  run () {
            // Loops until read returns -1 or fails; a failed read (a reset, or the socket closed by
            // a new start or by onDestroy) ends it.
            while(true)
            {
                try {
                    // One read takes at most 1024 bytes, so a message split across reads is
                    // matched piece by piece.
                    byte[] b = new byte[1024];
                    InputStream is = socket.getInputStream();
                    int temp = is.read(b);
                    // 连接已关闭
                    if (temp == -1) {
                        return;
                    }
                    // Decodes with the platform default charset. A multibyte character cut at the
                    // buffer edge can decode badly.
                    String returnstr = new String(b, 0, temp);
                    // "Link" alone is the keep-alive and is ignored. "*37" is checked first, so a
                    // message holding both markers raises only the alarm notice.
                    if(!("Link".equals(returnstr.trim()))){
                        if((returnstr.indexOf("*37")!=-1)){
                            News("系统消息","报警提醒");
                        }
                        else if((returnstr.indexOf("*38")!=-1))
                        {
                            News("系统消息","语音信息");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
