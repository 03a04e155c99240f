/*
 * Keeps a small image floating above other apps in its own window and lets the user drag it around
 * the screen. onCreate builds the image view and its layout parameters, attaches a touch listener
 * and then adds the view to the window manager. The touch listener and onDestroy share the view
 * and params fields. A drag changes params and hands them back to the window manager. onDestroy
 * removes the view so the window does not outlive the service.
 */
package delivers.op.com.dbfolders;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

public class ChatHeadService extends Service {

    private WindowManager windowManager;
    private ImageView chatHead;
    /**
     * Shared with the touch listener, which rewrites x and y on every move, so the window's
     * current position is always held here.
     */
    WindowManager.LayoutParams params;

    @Override public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service only runs when started, as MainActivity
        // does.
        return null;
    }

    @Override public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        Toast.makeText(this, "service starting", Toast.LENGTH_SHORT).show();

        chatHead = new ImageView(this);
        chatHead.setImageResource(R.color.colorPrimaryDark);

        // TYPE_PHONE places the view above other apps, which needs the draw-over-apps permission
        // that MainActivity asks for. FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the head starts
        // at the left edge, 100 pixels down.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        //this code is for dragging the chat head
        chatHead.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records where the window and the finger were at touch-down; each later
                        // move is measured from these.
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates are used because the view itself moves. For
                        // example, touch-down at raw (50,300) with the window at (0,100), then a
                        // move to (80,340), gives x=30 and y=140.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);

                        windowManager.updateViewLayout(chatHead, params);
                        return true;
                }
                return false;
            }
        });

        windowManager.addView(chatHead, params);
        Toast.makeText(this, "service starting", Toast.LENGTH_SHORT).show();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this, "service starting", Toast.LENGTH_SHORT).show();
        // START_STICKY asks the system to recreate the service after it is killed, and that runs
        // onCreate again and adds the head back.
        return START_STICKY;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // A view added through the window manager stays on screen until it is removed, even after
        // the service stops.
        if (chatHead != null) windowManager.removeView(chatHead);
    }
}
