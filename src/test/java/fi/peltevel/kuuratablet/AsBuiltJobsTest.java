package fi.peltevel.kuuratablet;

import static fi.peltevel.kuuratablet.StubApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.adapter.filestab.ShowAllItem;
import fi.peltevel.kuuratablet.data.DataSource;
import fi.peltevel.kuuratablet.data.Settings;
import fi.peltevel.kuuratablet.dialog.CodelistDialog;
import fi.peltevel.kuuratablet.dialog.LogpointOptionsDialog;
import fi.peltevel.kuuratablet.model.UserLogpoint;
import stubserver.StubServer;
import static fi.peltevel.kuuratablet.LogpointJobsTest.KERBS;
import static fi.peltevel.kuuratablet.LogpointJobsTest.drawn;
import static fi.peltevel.kuuratablet.LogpointJobsTest.openProject;
import static fi.peltevel.kuuratablet.LogpointJobsTest.showKerbs;

/** B17 in a JVM of its own: an as-built folder shown by an earlier test of the same process is not drawn again. */
@RunWith(RobolectricTestRunner.class)
public class AsBuiltJobsTest {

    /** B17: "show all" of an as-built folder draws its server points; ibAsBuilt keeps only the user's own. */
    @Test
    public void b17AsBuiltFolderShowsItsPointsAndOnlyMine() throws Exception {
        MainActivity main = openProject();
        showKerbs(main);
        waitUntil(() -> DataSource.INSTANCE.getProjectPreferences().getCurrentAsBuiltFolder() == KERBS
                && drawn(main).stream().map(UserLogpoint::getPointName).collect(Collectors.toList()).containsAll(List.of("K1", "K2")));

        main.findViewById(R.id.ibAsBuilt).performClick();
        waitUntil(() -> drawn(main).stream().allMatch(UserLogpoint::createdByCurrentUser));
        assertTrue(DataSource.INSTANCE.getProjectPreferences().getAsBuiltFilterMyLogpoints());
    }
}
