/*
 * Serializable login entry made of an email, a password and an optional member, kept in the
 * database's credential list. migrate copies older email and password preferences into that list
 * once. getCurrentEmail and getCurrentPassword read the first entry of the list and fall back to
 * the older preferences when it gives null.
 */
package net.seltera.dathkg_reborn.data;

import android.content.Context;

import java.io.Serializable;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.utils.Database;

public class HKGLoginCredential implements Serializable {
    public String email, password;
    public HKGMember member;

    public static void migrate(Context context) {
        // The migrated flag is written only when an email or password was found. Until then, each
        // call checks again.
        if (!MainActivity.getSP(context).getBoolean("login_migrated", false)) {
            HKGLoginCredential credential = new HKGLoginCredential();
            credential.email = getCurrentEmail(context);
            credential.password = getCurrentPassword(context);
            // The values come through getCurrentEmail and getCurrentPassword, so when the list
            // already has entries, its first entry is the one prepended again.
            if (credential.email != null || credential.password != null) {
                if (SidebarProfileAdapter.isMemberProfile(context)) {
                    credential.member = SidebarProfileAdapter.getMember();
                }
                // The migrated credential is placed at the front of the list, where
                // getCurrentEmail and getCurrentPassword look.
                Database.getLoginCredentials(context).prependOrBringToFront(credential).save();
                MainActivity.getSP(context).edit().putBoolean("login_migrated", true).apply();
            }
        }
    }

    public static String getCurrentEmail(Context context) {
        String email = null;
        // The first saved entry counts as the current login. A null email there falls back to the
        // "user_email" preference.
        if (!Database.getLoginCredentials(context).getSavedData().isEmpty()) {
            email = Database.getLoginCredentials(context).getSavedData().get(0).email;
        }
        if (email == null) {
            email = MainActivity.getSP(context).getString("user_email", null);
        }
        return email;
    }

    public static String getCurrentPassword(Context context) {
        String password = null;
        // Same lookup as getCurrentEmail, falling back to "user_password".
        if (!Database.getLoginCredentials(context).getSavedData().isEmpty()) {
            password = Database.getLoginCredentials(context).getSavedData().get(0).password;
        }
        if (password == null) {
            password = MainActivity.getSP(context).getString("user_password", null);
        }
        return password;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HKGLoginCredential)) {
            return false;
        }
        HKGLoginCredential other = (HKGLoginCredential) o;
        // Entries match when this entry's member is non-null and equal to the other's member.
        // Otherwise they are compared by email, ignoring case, so two emails that differ only in
        // letter case count as the same credential.
        if (member != null && member.equals(other.member)) {
            return true;
        } else {
            return email.equalsIgnoreCase(other.email);
        }
    }
}
