/*
 * ViewModelProvider factory that returns a new CleanupViewModel on every create call, cast to the
 * requested type.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

// ViewModel 工厂（kind 1：CleanupViewModel）。
public final class CleanupViewModelFactory implements ViewModelProvider.Factory {
    public final int kind;

    public CleanupViewModelFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new CleanupViewModel();
    }
}
