package viewmodel;

import androidx.lifecycle.ViewModel;

/** State shared by a screen's parts; appId names the app the screen runs in. */
public class MainViewModel extends ViewModel {
    public int appId;
}
