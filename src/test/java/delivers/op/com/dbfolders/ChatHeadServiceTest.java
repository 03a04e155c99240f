/*
 * Checks that starting MainActivity also starts ChatHeadService, and that the service adds one
 * overlay view to the window manager at (0, 100). The test then drags that view with touch events
 * and checks that destroying the service removes it again. The twoFolders fixture from
 * MainActivityTest must run first, so that the overlay permission is held and Fresco can load.
 */
package delivers.op.com.dbfolders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatHeadServiceTest {

    @Test
    public void mainActivityStartsADraggableChatHeadThatGoesWithTheService() {
        // Without the overlay grant made here, the activity would ask for the permission and would
        // start no service.
        MainActivityTest.twoFolders();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), started.getComponent().getClassName());

        // The activity's own window is listed too.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        // A copy is taken, so the final comparison checks against the window list as it was before
        // the service ran.
        List<View> views = new ArrayList<>(windows.getViews());
        // Flags 0 and start id 1 simulate a single start of the service.
        ServiceController<ChatHeadService> service = Robolectric.buildService(ChatHeadService.class, started).create().startCommand(0, 1);
        assertEquals(views.size() + 1, windows.getViews().size());
        // The chat head is the one new view, added after the baseline entries.
        View chatHead = windows.getViews().get(views.size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) chatHead.getLayoutParams();
        assertEquals(0, params.x);
        assertEquals(100, params.y);

        // The drag goes from (50, 50) to (80, 30), a shift of +30 in x and -20 in y, so the view
        // at (0, 100) moves to (30, 80).
        chatHead.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        chatHead.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 30, 0));
        params = (WindowManager.LayoutParams) chatHead.getLayoutParams();
        assertEquals(30, params.x);
        assertEquals(80, params.y);

        service.destroy();
        // Destroying the service must remove exactly the view it added.
        assertEquals(views, windows.getViews());
    }
}
