package androidx.activity.result;

import android.content.Intent;

/**
 * Stand-in for the activity library's activity result: the result code in a, the returned Intent
 * in b.
 */
public final class a_2 {
    public final int a;
    public final Intent b;

    public a_2(int resultCode, Intent data) {
        this.a = resultCode;
        this.b = data;
    }
}
