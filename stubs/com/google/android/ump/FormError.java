// Stand-in for the UMP consent SDK's FormError: asks nothing, sends nothing.
package com.google.android.ump;

public class FormError {
    private FormError() {
    }
}
