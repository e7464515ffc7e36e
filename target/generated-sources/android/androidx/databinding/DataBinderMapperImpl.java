package androidx.databinding;

import com.example.showroom.R;

final class DataBinderMapperImpl {
    static ViewDataBinding getDataBinder(android.view.View root, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_confirm: return new com.example.qr.databinding.ActivityConfirmBinding(root);
            case R.layout.activity_login: return new com.example.qr.databinding.ActivityLoginBinding(root);
            case R.layout.activity_qr: return new com.example.qr.databinding.ActivityQrBinding(root);
            case R.layout.activity_reset: return new com.example.qr.databinding.ActivityResetBinding(root);
            case R.layout.activity_sign_in: return new com.example.qr.databinding.ActivitySignInBinding(root);
            default: throw new IllegalArgumentException("no binding for layout " + layoutId);
        }
    }
}
