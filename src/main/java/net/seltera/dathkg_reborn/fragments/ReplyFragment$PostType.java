package net.seltera.dathkg_reborn.fragments;

/**
 * Selects which kind of post the reply screen is composing.
 */
public enum ReplyFragment$PostType {
	NEW_TOPIC, REPLY, PM, PROFILE_ABOUT_ME, pt
}
