package minevo.bokowhite.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.minevo.bokowhite.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import minevo.bokowhite.com.Activity.SearchActivity;
import minevo.bokowhite.com.Application.Bokowhite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    @Test
    public void startsWithTodayAndOnePassenger() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof Bokowhite);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                ((TextView) activity.findViewById(R.id.dateFrom)).getText().toString());
        assertEquals("1 passenger", ((TextView) activity.findViewById(R.id.passenger)).getText().toString());
    }
}
