/*
 * Static entry points that build u0_2 outputs and w0_2 inputs from files, streams, sockets and NIO
 * paths, and wrap them with buffering, ciphers, message digests or MACs. Each method keeps no
 * state and passes its arguments unchanged to one static method of i0_2 or j0_2, so the returned
 * object and any exception come from those classes.
 */
package okio;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

import functions.SingleArgFunction;
import kotlin.jvm.JvmName;
import kotlin.jvm.JvmOverloads;
import androidx.annotation.NonNull;

@kotlin.Metadata(bv = {}, d1 = {"okio/i0", "okio/j0"}, d2 = {}, k = 4, mv = {1, 5, 1})
public final class h0_2 {
    @NonNull
    public static final u0_2 a(@NonNull File file) throws FileNotFoundException {
        return i0_2.b(file);
    }

    // Builds a t from a ClassLoader instead of from a file, stream or socket.
    @NonNull
    public static final t b(@NonNull ClassLoader classLoader) {
        return i0_2.c(classLoader);
    }

    @NonNull
    @JvmName(name = "blackhole")
    public static final u0_2 c() {
        return j0_2.a();
    }

    // d and e return k_2 and l_2 wrappers, not the u0_2 and w0_2 types they take, and these come
    // from j0_2 rather than i0_2.
    @NonNull
    public static final k_2 d(@NonNull u0_2 output) {
        return j0_2.b(output);
    }

    @NonNull
    public static final l_2 e(@NonNull w0_2 input) {
        return j0_2.c(input);
    }

    @NonNull
    public static final n_2 f(@NonNull u0_2 output, @NonNull Cipher cipher) {
        return i0_2.d(output, cipher);
    }

    @NonNull
    public static final o_2 g(@NonNull w0_2 input, @NonNull Cipher cipher) {
        return i0_2.e(input, cipher);
    }

    @NonNull
    public static final a0_2 h(@NonNull u0_2 output, @NonNull MessageDigest messageDigest) {
        return i0_2.f(output, messageDigest);
    }

    @NonNull
    public static final a0_2 i(@NonNull u0_2 output, @NonNull Mac mac) {
        return i0_2.g(output, mac);
    }

    @NonNull
    public static final b0_2 j(@NonNull w0_2 input, @NonNull MessageDigest messageDigest) {
        return i0_2.h(input, messageDigest);
    }

    @NonNull
    public static final b0_2 k(@NonNull w0_2 input, @NonNull Mac mac) {
        return i0_2.i(input, mac);
    }

    // Answers a yes or no question about an AssertionError, delegated entirely to i0_2.j.
    public static final boolean l(@NonNull AssertionError assertionError) {
        return i0_2.j(assertionError);
    }

    // Takes an original t and an m0_2 delegate and returns a t. It declares IOException, which can
    // come from i0_2.k.
    @NonNull
    public static final t m(@NonNull t original, @NonNull m0_2 delegate) throws IOException {
        return i0_2.k(original, delegate);
    }

    @NonNull
    @JvmOverloads
    public static final u0_2 n(@NonNull File file) throws FileNotFoundException {
        return i0_2.l(file);
    }

    // s takes the same file and flag as o plus an int mask and an Object marker, passing all four
    // to i0_2.q. The overloads n and o reach i0_2 through separate methods, l and m.
    public static u0_2 s(File file, boolean flag, int mask, Object marker) throws FileNotFoundException {
        return i0_2.q(file, flag, mask, marker);
    }

    @NonNull
    @JvmOverloads
    public static final u0_2 o(@NonNull File file, boolean flag) throws FileNotFoundException {
        return i0_2.m(file, flag);
    }

    // Outputs from File, OutputStream, Socket and Path come from n to s, and the matching inputs
    // come from t to w.
    @NonNull
    public static final w0_2 t(@NonNull File file) throws FileNotFoundException {
        return i0_2.r(file);
    }

    @NonNull
    public static final u0_2 p(@NonNull OutputStream outputStream) {
        return i0_2.n(outputStream);
    }

    @NonNull
    public static final w0_2 u(@NonNull InputStream inputStream) {
        return i0_2.s(inputStream);
    }

    // The socket variants q and v declare IOException, but the stream variants p and u declare no
    // checked exception.
    @NonNull
    public static final u0_2 q(@NonNull Socket socket) throws IOException {
        return i0_2.o(socket);
    }

    @NonNull
    public static final w0_2 v(@NonNull Socket socket) throws IOException {
        return i0_2.t(socket);
    }

    // @IgnoreJRERequirement stops animal-sniffer from flagging the java.nio.file.Path API used by
    // r and w. The open options array is passed through as given.
    @NonNull
    @IgnoreJRERequirement
    public static final u0_2 r(@NonNull Path path, @NonNull OpenOption... openOptionArr) throws IOException {
        return i0_2.p(path, openOptionArr);
    }

    @NonNull
    @IgnoreJRERequirement
    public static final w0_2 w(@NonNull Path path, @NonNull OpenOption... openOptionArr) throws IOException {
        return i0_2.u(path, openOptionArr);
    }

    // Runs block on closeable through j0_2.d and returns block's result. The bounds let block
    // accept any supertype of T and return any subtype of R.
    public static final <T extends Closeable, R> R x(T closeable, @NonNull SingleArgFunction<? super T, ? extends R> block) {
        return j0_2.d(closeable, block);
    }
}
