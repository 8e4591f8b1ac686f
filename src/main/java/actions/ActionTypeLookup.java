package actions;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.CleanupViewModel;

// ViewModel 工厂（kind 1：CleanupViewModel）。
public final class ActionTypeLookup implements ViewModelProvider.Factory {
    public final int kind;

    public ActionTypeLookup(int kind) {
        this.kind = kind;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new CleanupViewModel();
    }
}
