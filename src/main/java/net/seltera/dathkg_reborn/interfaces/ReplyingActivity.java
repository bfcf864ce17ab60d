/*
 * Contract for an activity holding a ReplyFragment: reports its visibility, toggles mobile icons,
 * and takes a reply's subject and message.
 */
package net.seltera.dathkg_reborn.interfaces;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public interface ReplyingActivity {

    public ReplyFragment getReplyFragment();

    public boolean isReplyFragmentVisible();

    public void onIconsToggle(boolean mobile);

    public void onReply(String subject, String message);

}
