/*
 * Saves the sexes picked in a multi-choice profile dialog. It builds a code string from the picks,
 * sends it as the profile's intsex field, and shows the localized words in the given TextView.
 */
package unnamed;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.callbacks.ProfileFieldChangeCallback;

public class SexSelectionCallback implements MaterialDialog.ListCallbackMultiChoice {
    final ProfileActivity activity;
    final RelativeLayout layout;
    final TextView view;

    public SexSelectionCallback(ProfileActivity activity,
            RelativeLayout layout, TextView view) {
        this.activity = activity;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, Integer[] which,
            CharSequence[] text) {
        List<Integer> posList = Arrays.asList(which);

        // Index 0 adds " M" and index 1 adds " F", so the possible picks give "", " M", " F" or "
        // M F".
        String sex = "";
        if (posList.contains(0))
            sex = sex.concat(" M");
        if (posList.contains(1))
            sex = sex.concat(" F");

        Map<String, String> params = new HashMap<String, String>();
        params.put("fieldname", "intsex");
        params.put("fieldvalue", sex);
        String json = MainActivity.gson.toJson(params);
        ProfileFieldChangeCallback.workout(activity, layout, json);

        // Example: " M F" becomes the male and female words joined by a space. In a lone " F", the
        // "F" is replaced and trim removes the leading space. "" shows empty.
        view.setText(sex
                .replace(" M", activity.getString(R.string.model_male))
                .replace("F", activity.getString(R.string.model_female))
                .trim());
        return true;
    }
}
