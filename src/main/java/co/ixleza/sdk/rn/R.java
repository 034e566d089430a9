package co.ixleza.sdk.rn;

public final class R {
    private R() {}
}
