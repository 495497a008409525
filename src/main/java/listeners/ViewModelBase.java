package listeners;

import androidx.lifecycle.M_2;
import androidx.lifecycle.y_2;

public class ViewModelBase extends M_2 {
    /**
     * A single static y_2 instance shared by every subclass.
     */
    public static final y_2 FACTORY = new y_2();
}
