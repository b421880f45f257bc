// Stand-in for the Bluetooth (BLE) SIM card, a device that cannot be had here, on Robolectric's Bluetooth
// shadows. The card sits in the phone's SIM slot (the phone reads its IMSI, -Dphone.imsi, by default the
// card's -Dcard.imsi) and talks BLE: it advertises its name to the phone's LE scans, answers the GATT
// connection and the discovery of the transparent service (6e400001, write 6e400002, notify 6e400003),
// and once notifications are on it sends 16 random bytes encrypted with its key (3DES, packet type 3); it
// expects them back decrypted, the little-endian sequence number in bytes 7-8 stepped by one, encrypted,
// and answers 9000, else 6A86. Name and key come from its IMSI ("BSIM" and IMSI digits 2-9 swapped in
// pairs; key: digits 8-15 swapped in pairs as 4 bytes, K = k k k 00000000) until a call to
// 0110<name>0<code>0 gives it a broadcast name and verify code ("BLESIM"<name>; the key from
// 000000<name><code> the same way). Messages: packets of one header byte (type 2 bits, last 1 bit, index 5
// bits) and up to 100 bytes, the message ending in a 2-byte sum; its first byte numbers it and the answer
// repeats it. The card's APDUs (hex), answered from its own state (SEID -Dcard.seid, applets installed, at
// first those of -Dcard.applets, AIDs separated by commas):
//   SELECT   00A40400 Lc AID       -> 9000 for the main security domain A000000151000000 or an installed applet, else 6A82
//   GET DATA 80CA004500            -> 7F45 L+2 45 L SEID 9000 (a 5-byte header, then the SEID)
//   INSTALL  80E60C00 Lc L AID ... -> 9000, the applet AID (the first length-value) installed; 6A89 when it is already
//   DELETE   80E40000 Lc 4F L AID  -> 9000, the applet deleted; 6A88 when it is not installed
//   others   6D00
package standin;

import android.app.Application;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

public class BleSimCard {
    public static final String ADDRESS = "C4:BE:84:10:20:30";
    private static final String MAIN_SD = "A000000151000000";
    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID READ = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Pattern CALL = Pattern.compile("tel:0110(\\d{6})0(\\d{6})0");
    private static final int BODY = 100;

    private static BleSimCard card;
    private static Instrumentation watched;

    private final ScheduledExecutorService binder = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "binder:BleSimCard");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
    private final String seid;
    private final Set<String> installed = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final Set<BluetoothAdapter.LeScanCallback> pendingScans = Collections.synchronizedSet(new LinkedHashSet<BluetoothAdapter.LeScanCallback>());
    private volatile boolean inRange = true;
    private volatile String name;
    private volatile byte[] key;
    private volatile Link link;

    /** Switches the phone's Bluetooth on and brings the card into range (a new card each time). */
    public static synchronized BleSimCard up() {
        if (card != null) card.binder.shutdownNow();
        card = new BleSimCard();
        return card;
    }

    public static synchronized BleSimCard get() {
        return card;
    }

    private BleSimCard() {
        String imsi = System.getProperty("card.imsi", "460029198079919");
        seid = System.getProperty("card.seid", "8600000000000000ABCD");
        for (String aid : System.getProperty("card.applets", "").split(",")) if (!aid.isEmpty()) installed.add(aid);
        identity("BSIM" + swap(imsi.substring(1, 9)), imsi);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(System.getProperty("phone.imsi", imsi));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(device).setGattConnectionInterceptor(gatt -> new Link(gatt));
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        if (watched != instrumentation) {
            // the card sees the numbers that the phone dials, as a SIM card does
            instrumentation.addMonitor(new Instrumentation.ActivityMonitor() {
                @Override
                public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                    BleSimCard c = get();
                    if (c != null && Intent.ACTION_CALL.equals(intent.getAction())) c.dialed(String.valueOf(intent.getData()));
                    return null;
                }
            });
            watched = instrumentation;
        }
        if (!adapter.isEnabled()) {
            adapter.enable();
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)
                    .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF));
        }
        binder.scheduleWithFixedDelay(this::advertise, 0, 200, TimeUnit.MILLISECONDS);
    }

    public String seid() {
        return seid;
    }

    /** The AIDs of the applets installed on the card. */
    public Set<String> installed() {
        return installed;
    }

    /** Takes the card out of the phone's range: the link drops and it is no longer seen. */
    public void away() {
        inRange = false;
        post(() -> {
            if (link != null && !shadowOf(link.gatt).isClosed()) shadowOf(link.gatt).notifyDisconnection(ADDRESS);
            link = null;
        }, 0);
    }

    /** Brings the card back into range. */
    public void near() {
        inRange = true;
    }

    /** Takes a broadcast name, and the key from the digits of auth (as the IMSI's digits 8-15 give it). */
    private void identity(String name, String auth) {
        this.name = name;
        byte[] four = hex(swap(auth.substring(7)));
        key = new byte[16];
        for (int i = 0; i < 12; i += 4) System.arraycopy(four, 0, key, i, 4);
        shadowOf(device).setName(name);
    }

    /** A call to 0110<name>0<code>0 gives the card its broadcast name and verify code. */
    private void dialed(String number) {
        Matcher m = CALL.matcher(number);
        if (m.matches()) {
            post(() -> identity("BLESIM" + m.group(1), swap("000000" + m.group(1) + m.group(2)).substring(3)), 0);
        }
    }

    /** Runs on the card's binder thread; a card that a newer one replaced does nothing. */
    private void post(Runnable r, long delayMs) {
        try {
            binder.schedule(r, delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException replaced) {
            // nothing to do
        }
    }

    private static String swap(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = s.length() % 2; i + 1 < s.length(); i += 2) b.append(s.charAt(i + 1)).append(s.charAt(i));
        return b.toString();
    }

    /** Advertises to each LE scan running while the card is in range and not connected (results reach the app on its main thread). */
    private void advertise() {
        if (link != null && shadowOf(link.gatt).isClosed()) link = null;
        if (!inRange || link != null || !adapter.isEnabled()) return;
        List<BluetoothAdapter.LeScanCallback> scans;
        try {
            scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        } catch (RuntimeException busy) {
            return;
        }
        byte[] record = new byte[62];
        byte[] n = name.getBytes();
        record[0] = 2; record[1] = 1; record[2] = 6;
        record[3] = (byte) (n.length + 1); record[4] = 9;
        System.arraycopy(n, 0, record, 5, n.length);
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            if (pendingScans.add(scan)) {
                main.post(() -> {
                    pendingScans.remove(scan);
                    if (inRange && link == null && shadowOf(adapter).getLeScanCallbacks().contains(scan)) scan.onLeScan(device, -58, record);
                });
            }
        }
    }

    private byte[] des(int mode, byte[] data) {
        try {
            byte[] k = new byte[24];
            System.arraycopy(key, 0, k, 0, 16);
            System.arraycopy(key, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static String hex(byte[] b, int from, int to) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < to; i++) s.append(String.format("%02X", b[i]));
        return s.toString();
    }

    /** Runs one APDU on the card's state; the answer ends in its status word. */
    private String run(byte[] apdu) {
        String head = hex(apdu, 0, Math.min(4, apdu.length));
        String data = apdu.length > 5 ? hex(apdu, 5, Math.min(apdu.length, 5 + (apdu[4] & 0xFF))) : "";
        if (head.equals("00A40400")) {
            return data.equals(MAIN_SD) || installed.contains(data) ? "9000" : "6A82";
        }
        if (head.equals("80CA0045")) {
            int l = seid.length() / 2;
            return String.format("7F45%02X45%02X", l + 2, l) + seid + "9000";
        }
        if (head.equals("80E60C00") && data.length() >= 2) {
            String aid = data.substring(2, Math.min(data.length(), 2 + 2 * Integer.parseInt(data.substring(0, 2), 16)));
            return installed.add(aid) ? "9000" : "6A89";
        }
        if (head.equals("80E40000") && data.startsWith("4F")) {
            return installed.remove(data.substring(4)) ? "9000" : "6A88";
        }
        return "6D00";
    }

    /** One GATT connection: the phone's stack between the app's callback and the card, delivering on the binder thread. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(READ,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        final List<byte[]> parts = new ArrayList<>();
        boolean notifying, authenticated;
        byte[] challenge;

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(this);
            // the link comes up over the air a little after connectGatt has returned
            post(this::connect, 100);
        }

        private void connect() {
            if (!inRange) {
                app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
                return;
            }
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            read.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(write);
            service.addCharacteristic(read);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(read);
            link = this;
            shadowOf(gatt).notifyConnection(ADDRESS);
        }

        private void deliver(Runnable r) {
            post(() -> {
                if (!shadowOf(gatt).isClosed()) r.run();
            }, 0);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                post(() -> {
                    if (link == this) link = null;
                }, 0);
            }
            deliver(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            deliver(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            boolean on = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            deliver(() -> {
                app.onDescriptorWrite(g, d, status);
                notifying = on;
                if (on) {
                    challenge = new byte[16];
                    new SecureRandom().nextBytes(challenge);
                    notify(3, des(Cipher.ENCRYPT_MODE, challenge));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] packet = c.getValue().clone();
            deliver(() -> {
                app.onCharacteristicWrite(g, c, status);
                received(packet);
            });
        }

        /** Takes one packet that the app wrote; a whole message is answered at once. */
        private void received(byte[] packet) {
            int header = packet[0] & 0xFF;
            if ((header & 0x1F) == 0) parts.clear();
            parts.add(Arrays.copyOfRange(packet, 1, packet.length));
            if ((header & 0x20) == 0) return;
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (byte[] p : parts) whole.write(p, 0, p.length);
            parts.clear();
            byte[] msg = whole.toByteArray();
            if (header >> 6 == 3) {
                authenticated = challenge != null && msg.length == 16 && Arrays.equals(des(Cipher.DECRYPT_MODE, msg), stepped(challenge));
                challenge = null;
                notify(3, hex(authenticated ? "9000" : "6A86"));
            } else if (header >> 6 == 0 && authenticated && msg.length > 3 && sum(msg, msg.length - 2) == ((msg[msg.length - 2] & 0xFF) << 8 | msg[msg.length - 1] & 0xFF)) {
                byte[] answer = hex(run(Arrays.copyOfRange(msg, 1, msg.length - 2)));
                byte[] out = new byte[answer.length + 3];
                out[0] = msg[0];
                System.arraycopy(answer, 0, out, 1, answer.length);
                int s = sum(out, out.length - 2);
                out[out.length - 2] = (byte) (s >> 8);
                out[out.length - 1] = (byte) s;
                notify(0, out);
            }
        }

        private byte[] stepped(byte[] plain) {
            byte[] p = plain.clone();
            int seq = ((p[7] & 0xFF) | (p[8] & 0xFF) << 8) + 1;
            p[7] = (byte) seq;
            p[8] = (byte) (seq >> 8);
            return p;
        }

        private int sum(byte[] b, int len) {
            int s = 0;
            for (int i = 0; i < len; i++) s += b[i] & 0xFF;
            return s & 0xFFFF;
        }

        /** Sends a message to the app as notifications of the read characteristic, in packets. */
        private void notify(int type, byte[] msg) {
            if (!notifying) return;
            int count = (msg.length + BODY - 1) / BODY;
            for (int i = 0; i < count; i++) {
                byte[] body = Arrays.copyOfRange(msg, i * BODY, Math.min(msg.length, (i + 1) * BODY));
                byte[] packet = new byte[body.length + 1];
                packet[0] = (byte) (type << 6 | (i == count - 1 ? 0x20 : 0) | i);
                System.arraycopy(body, 0, packet, 1, body.length);
                read.setValue(packet);
                app.onCharacteristicChanged(gatt, read, packet);
            }
        }
    }
}
