/*
 * Drives the SDK's device manager, share code, QR scan login and order reissue screens end to end
 * under Robolectric. Each test starts from a guest login made in startAndLogin against the local
 * server that ServerRule runs. Tests seed server state directly through serverRule.server, open
 * screens with open(), which builds the intent's activity and drains the main looper, and then
 * poll with ServerRule.await until the asynchronous requests have landed. The view, text,
 * clickView and item helpers find views by resource name through ResourceHelper, so a missing view
 * fails with that name as the message. qrBitmap and decode turn text into QR pixels and back with
 * ZXing.
 */
package com.wellevia.global.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Devices, share codes, QR login and order reissue, from the started program after a game-mode
 * guest login, against the server stand-in. Real graphics, so that QR images hold real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareCodeQrTest {

    /**
     * JUnit makes a new test-class instance for each test method, so each test gets a new rule
     * instance as well.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The game's host activity: SDK entry points are called with it, and the intents it starts are
     * read back from its shadow.
     */
    private UnityPlayerActivity activity;
    /**
     * The guest account's id, taken from the first element of guestLogin's result; seeded devices
     * and orders and the QR login checks are keyed on it.
     */
    private String uid;

    @Before
    public void startAndLogin() throws Exception {
        // A store the game reissues orders for (1 = Google Play), as its settings on the server say.
        serverRule.server.setConfigAnswer("reissuePayTypes", Collections.singletonList(1));
        // setup() takes the activity through create, start and resume, so the SDK has a resumed
        // host before initSdk runs.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AtomicReference<String> login = new AtomicReference<>();
        // The same login reference is passed on to guestLogin below; the third argument is null in
        // this class.
        ServerRule.initSdk(activity, login, null);
        // Only the first element of the returned array is kept.
        uid = ServerRule.guestLogin(activity, login)[0];
    }

    @Test
    public void deviceListAndDeleteADevice() throws Exception {
        // Seeds one more session for the account, so the list should show exactly two rows: this
        // device and the seeded one.
        serverRule.server.signInOnOtherDevice(uid, "Pixel 8", 2);
        Activity host = open(ActivityUserCenter.getIntent(activity, FragmentDevicesManager.class));
        RecyclerView list = view(host, "rv_devices_list");
        // The list is filled by a request after the screen opens, so the count is polled instead
        // of asserted at once.
        ServerRule.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Devices signed in to your account", text(host, "global_manager_hint"));

        // This device comes first and can't be deleted; the other one is deleted.
        TextView other = item(list, 1, "tv_item_device_name");
        assertEquals("Pixel 8", other.getText().toString());
        assertEquals("This device", ((TextView) item(list, 0, "tv_item_device_operate")).getText().toString());
        // Clicking the operate view of row 1 sends the delete; the count only drops to 1 once the
        // answer comes back.
        item(list, 1, "tv_item_device_operate").performClick();
        ServerRule.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Pixel 8 was removed", ShadowToast.getTextOfLatestToast());

        // The stand-in signed it out: a fresh list has this device only.
        RecyclerView again = view(open(ActivityUserCenter.getIntent(activity, FragmentDevicesManager.class)), "rv_devices_list");
        // The reopened screen fills its list with its own request, so it needs its own wait.
        ServerRule.await(() -> again.getAdapter().getItemCount() == 1);
    }

    @Test
    public void twoDeletesBeforeTheAnswersRemoveBothDevices() throws Exception {
        serverRule.server.signInOnOtherDevice(uid, "Pixel 8", 2);
        serverRule.server.signInOnOtherDevice(uid, "Pixel 9", 2);
        Activity host = open(ActivityUserCenter.getIntent(activity, FragmentDevicesManager.class));
        RecyclerView list = view(host, "rv_devices_list");
        ServerRule.await(() -> list.getAdapter().getItemCount() == 3);
        // Both row views are captured before any click: after the first removal the positions
        // shift, and row 2 would be gone.
        View second = item(list, 1, "tv_item_device_operate");
        View third = item(list, 2, "tv_item_device_operate");
        second.performClick();
        third.performClick();
        ServerRule.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("This device", ((TextView) item(list, 0, "tv_item_device_operate")).getText().toString());
    }

    @Test
    public void createShareCodeShowsItsQrAndCopiesIt() throws Exception {
        // Spinner rows 2 and 1 are chosen; the test relies only on the resulting code being 8
        // characters long.
        Activity host = createShareCode(2, 1);
        String code = text(host, "global_share_show_code");
        assertEquals(8, code.length());

        // The QR image decodes back to the code.
        ImageView image = view(host, "global_share_show_img");
        // The image may be set later than the code text. Polling until the drawable is a
        // BitmapDrawable keeps the cast below from throwing.
        ServerRule.await(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(code, decode(((BitmapDrawable) image.getDrawable()).getBitmap()));

        // The copy button has to put the exact code into the first item of the primary clip.
        clickView(host, "global_share_copy_code");
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareCodeDevicesDisableOneThenInvalidateTheCode() throws Exception {
        // The code is created first, and then two devices sign in with it directly at the server,
        // which gives the manager two rows.
        String code = text(createShareCode(1, 0), "global_share_show_code");
        serverRule.server.signInWithShareCode(code, "Tablet", 2);
        serverRule.server.signInWithShareCode(code, "Laptop", 4);

        Bundle bundle = new Bundle();
        // This flag makes the same FragmentDevicesManager list share-code sessions instead of
        // account sessions; the hint text checked below shows which mode is active.
        bundle.putBoolean(FragmentDevicesManager.SHARE_CODE_MANAGER, true);
        Activity host = open(ActivityUserCenter.getIntent(activity, FragmentDevicesManager.class, bundle));
        RecyclerView list = view(host, "rv_devices_list");
        ServerRule.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Devices signed in with your share code", text(host, "global_manager_hint"));
        // Every row in this mode is a share-code device, so row 0 can be removed.
        item(list, 0, "tv_item_device_operate").performClick();
        ServerRule.await(() -> list.getAdapter().getItemCount() == 1);

        // Invalidate, confirmed in the dialog: the code is gone and its last device signed out.
        clickView(host, "global_share_code_invalidate");
        // The confirmation is a dialog window, not part of host's view tree, so its positive
        // button has to be found through the latest dialog's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(ResourceHelper.getId(host, "global_alert_positive")).performClick();
        Activity after = open(ActivityUserCenter.getIntent(activity, FragmentDevicesManager.class, bundle));
        // The hint is polled because the reopened screen loads its list by request.
        ServerRule.await(() -> "No device uses your share code".equals(text(after, "global_manager_hint")));
        try {
            // A sign-in at the server with an unknown code throws IllegalArgumentException with
            // this message. Reaching the throw on the next line means the code was accepted, and
            // the test fails.
            serverRule.server.signInWithShareCode(code, "Phone", 2);
            throw new AssertionError("an invalidated code was accepted");
        } catch (IllegalArgumentException expected) {
            assertEquals("share code invalid", expected.getMessage());
        }
    }

    @Test
    public void scanAPickedQrImageAndConfirmThePcLogin() throws Exception {
        // Opens a session as the PC side would and returns the text its QR code holds; qrLoginUid
        // stays null until a phone confirms.
        String qr = serverRule.server.openQrLoginSession();
        // The code is known: the confirmation screen opens with this account.
        Activity confirm = open(scanPickedImage(qr));
        // The confirmation screen names the account as "Guest " followed by the uid.
        assertEquals("Guest " + uid, text(confirm, "global_lib_login_name"));
        // Before the confirm click the session must still be unclaimed, so scanning alone logs
        // nothing in.
        assertNull(serverRule.server.qrLoginUid(qr));
        clickView(confirm, "global_lib_qr_login_confirm");
        // Confirm sends the request; the session's uid is polled until it matches this account.
        ServerRule.await(() -> uid.equals(serverRule.server.qrLoginUid(qr)));
    }

    @Test
    public void anUnknownQrCodeOpensTheRetryScreen() throws Exception {
        // No session was opened for this text, so the server's answer leads to the retry screen
        // rather than the confirmation screen.
        Activity retry = open(scanPickedImage("qrlogin-not-opened-by-any-pc"));
        assertEquals("Scan failed", text(retry, "global_qr_error_title"));
        // The hint is compared against the resource string, not a literal, so only the choice of
        // string is tested.
        assertEquals(ResourceHelper.getString(retry, "global_lib_qr_code_no_exist_tip"), text(retry, "global_qr_error_hint_text"));
    }

    @Test
    public void reissueAnOrder() throws Exception {
        // Seeds a paid order of pay type 1 with this id for the account; delivery is checked at
        // the server below.
        serverRule.server.addPaidOrder(uid, 1, "GPA.1234-5678-9012-34567");
        Activity host = open(ActivityUserCenter.getIntent(activity, FragmentPayReplenishment.class, null));
        Spinner stores = view(host, "global_pay_type_spinner");
        // Setup configured a single reissue type, so the store spinner has exactly one entry.
        assertEquals(1, stores.getCount());
        TextView order = view(host, "global_edit_order");
        order.setText("GPA.1234-5678-9012-34567");
        clickView(host, "global_order_replenishment_ensure");
        // Delivery is polled at the server first; the screen must then finish itself after the
        // success.
        ServerRule.await(() -> serverRule.server.isOrderDelivered("GPA.1234-5678-9012-34567"));
        ServerRule.await(host::isFinishing);
    }

    /**
     * The game's scanCodeLogin opens the scanner (camera allowed); a photo holding a QR code of the
     * text is picked and decoded. Returns the intent of the screen that follows.
     */
    private Intent scanPickedImage(String text) throws Exception {
        // Granting CAMERA beforehand lets scanCodeLogin start the scanner screen directly.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GlobalSDKUIPlatform.getInstance().scanCodeLogin(activity);
        // The scanner intent may be started after asynchronous work, so wait until one is queued.
        ServerRule.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Activity scanner = open(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals("Pick a photo", text(scanner, "global_scan_photo"));

        // A temporary PNG file lets the picker result carry a file Uri for the scanner to open and
        // decode.
        File photo = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            qrBitmap(text).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        clickView(scanner, "global_scan_photo");
        // The photo button starts a picker for result. Its own intent is taken so the result goes
        // back to that exact request.
        Intent pick = Shadows.shadowOf(scanner).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked photo is decoded off the main thread; the callback then asks the stand-in,
        // and its answer opens the next screen (the picker's own intent is passed over).
        AtomicReference<Intent> next = new AtomicReference<>();
        // Each poll pops one started intent. An intent without a component is dropped, and the
        // next poll reads the one after it.
        ServerRule.await(() -> {
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                next.set(intent);
            }
            return next.get() != null;
        });
        return next.get();
    }

    /** Creates a share code on the create screen: uses row and days row; returns the show screen's host. */
    private Activity createShareCode(int usesRow, int daysRow) throws Exception {
        // The create form opens first; the spinner rows are set before create is clicked.
        Activity host = open(ActivityUserCenter.getIntent(activity, FragmentShareCodeCreate.class, null));
        ((Spinner) view(host, "global_share_num_spinner")).setSelection(usesRow);
        ((Spinner) view(host, "global_share_date_spinner")).setSelection(daysRow);
        clickView(host, "global_share_create");
        // The show screen's code view exists only after the create request has been answered, so
        // its appearance marks success.
        ServerRule.await(() -> host.findViewById(ResourceHelper.getId(host, "global_share_show_code")) != null);
        return host;
    }

    private static Bitmap qrBitmap(String text) throws Exception {
        // Asks for a 400 by 400 matrix. The bitmap takes the matrix's own width and height, so any
        // size difference from the writer carries through.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules become black and all others white, which gives the binarizer in
                // decode full contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Reads the ARGB pixels row by row, with a stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer thresholds the image in local blocks. MultiFormatReader throws if it
        // finds no code, and that exception fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Starts the intent's host activity, as Android would. */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        assertNotNull(intent);
        // The intent must name an explicit component; the host class is loaded from that name.
        Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(host, intent).setup().get();
        // Idling the main looper runs work that was posted while the activity was being created,
        // before the caller looks at its views.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return started;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity host, String id) {
        // An unknown id or an absent view fails the assertion, with the id name as its message.
        T view = host.findViewById(ResourceHelper.getId(host, id));
        assertNotNull(id, view);
        return view;
    }

    private static String text(Activity host, String id) {
        return ((TextView) view(host, id)).getText().toString();
    }

    private static void clickView(Activity host, String id) {
        // performClick returns false when the view has no click listener, so an unwired button
        // fails here.
        assertTrue(id, view(host, id).performClick());
    }

    /** A view of the list's row, laying the list out first. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T item(RecyclerView list, int position, String id) {
        // RecyclerView binds no rows until it is measured and laid out. Without a pass at this
        // 1080 by 1920 size, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView.findViewById(ResourceHelper.getId(list.getContext(), id));
    }
}
