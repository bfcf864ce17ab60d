/*
 * Drives the navigation sidebar list: position 0 is a profile header showing the member's avatar,
 * name, gender colour and three counters, and each later position is one MenuItem row. The member
 * and the header's holder are static, so every instance and the static helpers share one profile.
 * The header holder only exists once getView has inflated it, and the view setters do nothing
 * before then. Member data arrives through setMember or background tasks; setEverything pushes it
 * into the header and, on request, saves it and reloads the avatar. While hideProfile is true, the
 * setters show placeholders instead of member data.
 */
package net.seltera.dathkg_reborn.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import de.hdodenhof.circleimageview.CircleImageView;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGLoginCredential;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.handlers.DatPicasso;
import net.seltera.dathkg_reborn.tasks.ProfileUpdateTask;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.Database;
import net.seltera.dathkg_reborn.widgets.AnimatingTextView;

import unnamed.SaveProfileTask;
import unnamed.LoadProfileTask;
import unnamed.LoadAvatarTask;
import unnamed.AvatarSaveCallback;

public class SidebarProfileAdapter extends BaseAdapter {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	public static final long CACHE_TIME = 24 * 60 * 60 * 1000;

	/**
	 * Shared by all instances and static callers; null means no logged-in member is known.
	 */
	private static HKGMember member = null;

	/**
	 * Set only when getView inflates the header row.
	 */
	private static ProfileViewHolder profileViewHolder = null;

	/**
	 * Makes isMemberProfile(Context) read storage only once, even if that read finds nothing.
	 */
	private static boolean restoreAttempted = false;

	public static HKGMember getCachedMember() {
		return member;
	}

	public static ProfileViewHolder getProfileViewHolder() {
		return profileViewHolder;
	}

	/**
	 * On the first call with no member it restores one from storage. E.g. with no "last_login"
	 * stored, nothing is restored and the flag is set, so later calls return false without reading
	 * storage until a member is set elsewhere.
	 */
	public static boolean isMemberProfile(Context context) {
		if (member == null && !restoreAttempted) {
			restoreLoginSession(context);
			restoreAttempted = true;
		}
		return (member != null);
	}

	/**
	 * Unlike the Context overload, this also needs the header to exist and never reads storage.
	 */
	public static boolean isMemberProfile() {
		return profileViewHolder != null && member != null;
	}

	public static HKGMember getMember() {
		return member;
	}

	/**
	 * Parses the stored "hkg_user" JSON into member right away, but only if a "last_login"
	 * preference also exists; any failure is printed and leaves member unchanged.
	 */
	public static void restoreLoginSession(Context context) {
		try {
			if (MainActivity.getSP(context).contains("last_login")
					&& Database.getInstance(context).exists("hkg_user")) {
				member = MainActivity.gson.fromJson(Database.getInstance(context).get("hkg_user"), HKGMember.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Per-user key: a uid of 42 gives "hkg_user_avatar_42", and no member gives
	 * "hkg_user_avatar_default".
	 */
	public static String getAvatarKey() {
		return String.format("hkg_user_avatar_%s", member == null ? "default" : member.getUid());
	}

	/**
	 * Writes the shared static member, so every instance sees the change; the header is redrawn
	 * only if it exists, with no save and no avatar reload.
	 */
	public void setMember(HKGMember member) {
		SidebarProfileAdapter.member = member;
		if (profileViewHolder != null) setEverything(false, false);
	}

	@Override
	public int getCount() {
		// One header row plus one row per MenuItem, so 1 + 6 = 7 rows.
		return 1 + MenuItem.values().length;
	}

	@Override
	public Object getItem(int position) { return null; }

	@Override
	public long getItemId(int position) { return 0; }

	@Override
	public int getViewTypeCount() { return 2; }

	/**
	 * Two view types keep the list from reusing a menu row's view for the header or the reverse,
	 * which getView relies on when it reuses convertView.
	 */
	@Override
	public int getItemViewType(int position) { return position == 0 ? 0 : 1; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// An inflater is needed only when no view is being reused.
		LayoutInflater inflater = null;
		if (convertView == null) inflater = LayoutInflater.from(parent.getContext());

		if (position == 0) {

			// The header is set up only when first inflated. The new holder replaces the static
			// one and starts the session load that fills it, while a reused header view is
			// returned unchanged.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_sidebar_profile, parent, false);
				profileViewHolder = new ProfileViewHolder(convertView);
				restoreLoginSession();
			}

		} else {

			MenuItemViewHolder menuItemViewHolder;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.view_item_sidebar, parent, false);
				menuItemViewHolder = new MenuItemViewHolder(convertView);

				convertView.setTag(menuItemViewHolder);
			} else {
				// Reused rows carry the holder stored in their tag when they were created.
				menuItemViewHolder = (MenuItemViewHolder) convertView.getTag();
			}
			// The index is shifted by one because row 0 is the header, so position 1 shows PM.
			menuItemViewHolder.icon.setImageResource(MenuItem.values()[position - 1].iconResId);
			menuItemViewHolder.name.setText(MenuItem.values()[position - 1].label);
		}

		return convertView;
	}

	/**
	 * Copies the member into the first saved login credential, moves that credential to the front
	 * and saves the list, then notifies the activity; with no saved credentials only the
	 * notification happens.
	 */
	private void saveMemberToCredential() {
		if (!Database.getLoginCredentials(null).getSavedData().isEmpty()) {
			HKGLoginCredential credentialToSaveWith = Database.getLoginCredentials(null).getSavedData().get(0);
			credentialToSaveWith.member = member;
			Database.getLoginCredentials(null).prependOrBringToFront(credentialToSaveWith).save();
		}
		if (MainActivity.getInstance() != null) MainActivity.getInstance().newAccountCallback();
	}

	/**
	 * Saving is started on the shared thread-pool executor, and nothing happens without a member.
	 */
	public void saveMember() {
		if (member != null) new SaveProfileTask(SidebarProfileAdapter.this)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * With no member, every header field goes back to its placeholder: default name and colour,
	 * "-" counters, default avatar. Otherwise the credential is updated first, and the avatar
	 * source is picked in order: a new URL is loaded, an unchanged URL uses the saved copy, no URL
	 * falls back to the post icon, and no icon also uses the saved copy.
	 */
	public void setEverything(boolean save, boolean updateAvatar) {
		if (member == null) {
			setUsername(null);
			setGender(HKGMember.Gender.UNKNOWN);
			setBeer(-1);
			setPlastic(-1);
			setBlock(-1);
			setAvatarBitmap(null);
		} else {
			saveMemberToCredential();

			if (updateAvatar) {
				if (member.getMemberField().avatarURL != null) {
					// An avatarURL equal to oldAvatarURL was already loaded once, because
					// setAvatarURL records it, so the saved bitmap is reused instead.
					if (member.getMemberField().avatarURL.equals(member.getMemberField().oldAvatarURL)) {
						restoreSavedAvatar();
					} else {
						setAvatarURL(member.getMemberField().avatarURL);
					}
				} else if (member.getPostIcon() != 0) {
					setAvatarFromPostIcon(member.getPostIcon());
				} else {
					restoreSavedAvatar();
				}
			}
			setUsername(member.getUsername());
			setGender(member.getGender());
			setBeer(member.getBeer());
			setPlastic(member.getPlastic());
			setBlock(member.getBlock());
			if (save) saveMember();
		}
	}

	/**
	 * 0 shows the bundled default avatar. Any other icon uses a bundled drawable if one is found
	 * and otherwise loads the icon from its URL; only these icon loads go through
	 * AvatarSaveCallback.
	 */
	public void setAvatarFromPostIcon(int postIcon) {
		if (profileViewHolder != null && profileViewHolder.avatar != null) {
			// A hidden profile turns any icon into the default avatar through the 0 case.
			if (hideProfile() && postIcon != 0) {
				setAvatarFromPostIcon(0);
				return;
			}
			if (postIcon == 0) {
				DatPicasso.getInstance(MainActivity.getInstance()).load(R.drawable.avatar).fit()
						.into(profileViewHolder.avatar);
			} else {
				int resId = DatTopicUtils.findPostIconDrawableID(MainActivity.getInstance(), postIcon);
				if (resId != 0) {
					DatPicasso.getInstance(MainActivity.getInstance()).load(resId).centerCrop().fit()
							.into(profileViewHolder.avatar, new AvatarSaveCallback());
				} else {
					DatPicasso.getInstance(MainActivity.getInstance())
							.load(new DatURLBuilder(DatURL.ICON).setOtherID(String.valueOf(postIcon)).getURL())
							.centerCrop().fit().into(profileViewHolder.avatar, new AvatarSaveCallback());
				}
			}
		}
	}

	public void setAvatarURL(String avatarURL) {
		if (profileViewHolder != null && profileViewHolder.avatar != null) {
			if (hideProfile() || avatarURL == null) {
				setAvatarFromPostIcon(0);
			} else {
				DatPicasso.getInstance(MainActivity.getInstance()).load(avatarURL).centerCrop().fit()
						.into(profileViewHolder.avatar, new AvatarSaveCallback());
				// The URL is recorded as soon as the load starts, not when it finishes, so
				// setEverything treats it as already loaded next time.
				member.getMemberField().oldAvatarURL = member.getMemberField().avatarURL;
			}
		}
	}

	/**
	 * A null bitmap or a hidden profile shows the default avatar instead.
	 */
	public void setAvatarBitmap(Bitmap avatarBitmap) {
		if (profileViewHolder != null && profileViewHolder.avatar != null) {
			if (hideProfile() || avatarBitmap == null) {
				setAvatarFromPostIcon(0);
			} else {
				profileViewHolder.avatar.setImageBitmap(avatarBitmap);
			}
		}
	}

	/**
	 * The default name is shown when there is no member or no name; a hidden profile shows the
	 * hall-of-fame title in place of the name.
	 */
	public void setUsername(String username) {
		if (profileViewHolder != null) {
			if (member == null) {
				profileViewHolder.username.setText(R.string.view_profile_default_username);
			} else {
				if (username == null) {
					profileViewHolder.username.setText(R.string.view_profile_default_username);
				} else if (profileViewHolder.username != null) {
					if (hideProfile()) {
						profileViewHolder.username.setText(R.string.permission_hall_of_fame_title);
					} else {
						profileViewHolder.username.setText(username);
					}
				}
			}
		}
	}

	/**
	 * A hidden profile always gets the default colour. Otherwise the colour follows the gender,
	 * and a value matching none of the three checks, null included, leaves the colour as it is.
	 */
	public void setGender(HKGMember.Gender gender) {
		if (profileViewHolder != null && profileViewHolder.username != null) {
			if (hideProfile()) {
				profileViewHolder.username.setTextColor(MainActivity
						.getInstance().getResources().getColor(R.color.default_username_color));
				return;
			}
			if (gender == HKGMember.Gender.MALE)
				profileViewHolder.username.setTextColor(MainActivity
						.getInstance().getResources().getColor(R.color.male_color));
			else if (gender == HKGMember.Gender.FEMALE)
				profileViewHolder.username.setTextColor(MainActivity
						.getInstance().getResources().getColor(R.color.female_color));
			if (gender == HKGMember.Gender.UNKNOWN)
				profileViewHolder.username.setTextColor(MainActivity
						.getInstance().getResources().getColor(R.color.default_username_color));
		}
	}

	/**
	 * Negative counts, such as the -1 that setEverything passes when there is no member, show "-";
	 * setPlastic and setBlock follow the same rules.
	 */
	public void setBeer(int beer) {
		if (profileViewHolder != null) {
			if (hideProfile()) {
				profileViewHolder.beer.setText("-");
				return;
			}
			if (profileViewHolder.beer != null) {
				if (beer >= 0) {
					profileViewHolder.beer.setText(beer, 1);
				} else {
					profileViewHolder.beer.setText("-");
				}
			}
		}
	}

	public void setPlastic(int plastic) {
		if (profileViewHolder != null) {
			if (hideProfile()) {
				profileViewHolder.plastic.setText("-");
				return;
			}
			if (profileViewHolder.plastic != null) {
				if (plastic >= 0) {
					profileViewHolder.plastic.setText(plastic, 1);
				} else {
					profileViewHolder.plastic.setText("-");
				}
			}
		}
	}

	/**
	 * The profile is hidden if the "outdoor_fast_on" preference is on or the sidebar profile area
	 * is marked hidden in settings. Each setter checks this on every call, so a change shows the
	 * next time the header is redrawn.
	 */
	public boolean hideProfile() {
		return MainActivity.getSP(null).getBoolean("outdoor_fast_on", false) ||
				SettingsFragment.HiddenArea.SIDEBAR_PROFILE.isHidden(null);
	}

	public void setBlock(int block) {
		if (profileViewHolder != null) {
			if (hideProfile()) {
				profileViewHolder.block.setText("-");
				return;
			}
			if (profileViewHolder.block != null) {
				if (block >= 0) {
					profileViewHolder.block.setText(block, 1);
				} else {
					profileViewHolder.block.setText("-");
				}
			}
		}
	}

	/**
	 * Fetches fresh member data in the background, but only when both the header and a member
	 * exist.
	 */
	public void refresh() {
		if (profileViewHolder != null && member != null) {
			new ProfileUpdateTask(member, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Starts loading the saved avatar whether or not the header exists.
	 */
	public void restoreSavedAvatar() {
		new LoadAvatarTask(SidebarProfileAdapter.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Unlike the static version, which parses the member at once, this starts LoadProfileTask when
	 * a session is stored and otherwise shows the default avatar.
	 */
	public void restoreLoginSession() {
		try {
			if (MainActivity.getSP(null).contains("last_login")
					&& Database.getInstance(null).exists("hkg_user")) {
				new LoadProfileTask(SidebarProfileAdapter.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				setAvatarFromPostIcon(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the shown bitmap only when the member has an avatar URL, so post-icon and default
	 * avatars give null; the drawable is cast to BitmapDrawable.
	 */
	public Bitmap getCurrentAvatarBitmap() {
		if (profileViewHolder != null && profileViewHolder.avatar != null && profileViewHolder.avatar.getDrawable() != null
				&& member.getMemberField().avatarURL != null) {
			return ((BitmapDrawable) profileViewHolder.avatar.getDrawable()).getBitmap();
		} else {
			return null;
		}
	}

	/**
	 * Declaration order is the sidebar order: entry i appears at list position i + 1.
	 */
	public enum MenuItem {
		PM("私人訊息", R.drawable.ic_pm), VIEWED("已閱讀", R.drawable.ic_viewed), REPLIED("發貼記錄", R.drawable.ic_replied), LMED("已留名", R.drawable.ic_lmed), SETTING(
				"設定", R.drawable.ic_settings), ABOUT("關於", R.drawable.ic_about);

		final String label;
		final int iconResId;

		MenuItem(final String label, final int iconResId) {
			this.label = label;
			this.iconResId = iconResId;
		}
	}

	/**
	 * The theme tints are applied once, when the holder is created, and reused rows keep them.
	 */
	static class MenuItemViewHolder {

		@Bind(R.id.nav_icon) ImageView icon = null;

		@Bind(R.id.nav_label) TextView name = null;

		public MenuItemViewHolder(View view) {
			ButterKnife.bind(this, view);
			DatColorTheme.primaryColorIcon(icon);
			name.setTextColor(DatColorTheme.whiteThemeColor(name.getContext(), R.color.default_username_color));
		}
	}

	/**
	 * Public so other code can reach the header views through getProfileViewHolder.
	 */
	public static class ProfileViewHolder {

		@Bind(R.id.sidebar_profile_top_field_background)
		RelativeLayout container;

		@Bind(R.id.hkg_avatar)
		public CircleImageView avatar;

		@Bind(R.id.hkg_username)
		TextView username;

		@Bind(R.id.hkg_beer)
		AnimatingTextView beer;

		@Bind(R.id.hkg_plastic)
		AnimatingTextView plastic;

		@Bind(R.id.hkg_block)
		AnimatingTextView block;

		public ProfileViewHolder(View view) {
			ButterKnife.bind(this, view);
			// Only the white theme replaces the background; other themes keep the layout's own.
			if (DatColorTheme.isWhiteTheme(view.getContext()))
				container.setBackgroundColor(
						DatColorTheme.getColor(view.getContext(), DatColorType.TITLE_INDICATOR_LINE_COLOR));
		}
	}
}
