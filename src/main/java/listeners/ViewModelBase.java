package listeners;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ViewModelBase extends ViewModel {
    /**
     * A single static MutableLiveData instance shared by every subclass: the "denominations changed"
     * signal.
     */
    public static final MutableLiveData<Boolean> DENOMINATIONS_CHANGED = new MutableLiveData<>();
}
