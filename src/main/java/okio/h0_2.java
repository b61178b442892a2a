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
import jvm.BinaryName;
import jvm.OverloadVariants;
import nullability.NonNullMarker;

/**
 * Static facade: each method passes its arguments unchanged to i0_2 or j0_2 and returns the
 * result, adding no checks, so null or failing input behaves as the callee decides.
 */
@kotlin.Metadata(bv = {}, d1 = {"okio/i0", "okio/j0"}, d2 = {}, k = 4, mv = {1, 5, 1})
public final class h0_2 {
    @NonNullMarker
    public static final u0_2 a(@NonNullMarker File file) throws FileNotFoundException {
        return i0_2.b(file);
    }

    @NonNullMarker
    public static final t b(@NonNullMarker ClassLoader classLoader) {
        return i0_2.c(classLoader);
    }

    @NonNullMarker
    @BinaryName(name = "blackhole")
    public static final u0_2 c() {
        return j0_2.a();
    }

    @NonNullMarker
    public static final k_2 d(@NonNullMarker u0_2 output) {
        return j0_2.b(output);
    }

    @NonNullMarker
    public static final l_2 e(@NonNullMarker w0_2 input) {
        return j0_2.c(input);
    }

    @NonNullMarker
    public static final n_2 f(@NonNullMarker u0_2 output, @NonNullMarker Cipher cipher) {
        return i0_2.d(output, cipher);
    }

    @NonNullMarker
    public static final o_2 g(@NonNullMarker w0_2 input, @NonNullMarker Cipher cipher) {
        return i0_2.e(input, cipher);
    }

    @NonNullMarker
    public static final a0_2 h(@NonNullMarker u0_2 output, @NonNullMarker MessageDigest messageDigest) {
        return i0_2.f(output, messageDigest);
    }

    @NonNullMarker
    public static final a0_2 i(@NonNullMarker u0_2 output, @NonNullMarker Mac mac) {
        return i0_2.g(output, mac);
    }

    @NonNullMarker
    public static final b0_2 j(@NonNullMarker w0_2 input, @NonNullMarker MessageDigest messageDigest) {
        return i0_2.h(input, messageDigest);
    }

    @NonNullMarker
    public static final b0_2 k(@NonNullMarker w0_2 input, @NonNullMarker Mac mac) {
        return i0_2.i(input, mac);
    }

    public static final boolean l(@NonNullMarker AssertionError assertionError) {
        return i0_2.j(assertionError);
    }

    @NonNullMarker
    public static final t m(@NonNullMarker t original, @NonNullMarker m0_2 delegate) throws IOException {
        return i0_2.k(original, delegate);
    }

    @NonNullMarker
    @OverloadVariants
    public static final u0_2 n(@NonNullMarker File file) throws FileNotFoundException {
        return i0_2.l(file);
    }

    // Unlike its neighbours this method is not final and has no non-null markers; all four
    // arguments go straight to i0_2.q.
    public static u0_2 s(File file, boolean flag, int mask, Object marker) throws FileNotFoundException {
        return i0_2.q(file, flag, mask, marker);
    }

    @NonNullMarker
    @OverloadVariants
    public static final u0_2 o(@NonNullMarker File file, boolean flag) throws FileNotFoundException {
        return i0_2.m(file, flag);
    }

    @NonNullMarker
    public static final w0_2 t(@NonNullMarker File file) throws FileNotFoundException {
        return i0_2.r(file);
    }

    @NonNullMarker
    public static final u0_2 p(@NonNullMarker OutputStream outputStream) {
        return i0_2.n(outputStream);
    }

    @NonNullMarker
    public static final w0_2 u(@NonNullMarker InputStream inputStream) {
        return i0_2.s(inputStream);
    }

    // The socket variants declare IOException, while the File variants declare only
    // FileNotFoundException.
    @NonNullMarker
    public static final u0_2 q(@NonNullMarker Socket socket) throws IOException {
        return i0_2.o(socket);
    }

    @NonNullMarker
    public static final w0_2 v(@NonNullMarker Socket socket) throws IOException {
        return i0_2.t(socket);
    }

    // java.nio.file is absent on older Android and Java runtimes; this annotation only skips the
    // API signature check, so callers must guard the platform level.
    @NonNullMarker
    @IgnoreJRERequirement
    public static final u0_2 r(@NonNullMarker Path path, @NonNullMarker OpenOption... openOptionArr) throws IOException {
        return i0_2.p(path, openOptionArr);
    }

    @NonNullMarker
    @IgnoreJRERequirement
    public static final w0_2 w(@NonNullMarker Path path, @NonNullMarker OpenOption... openOptionArr) throws IOException {
        return i0_2.u(path, openOptionArr);
    }

    // closeable has no non-null marker, unlike block; both pass unchanged to j0_2.d.
    public static final <T extends Closeable, R> R x(T closeable, @NonNullMarker SingleArgFunction<? super T, ? extends R> block) {
        return j0_2.d(closeable, block);
    }
}
