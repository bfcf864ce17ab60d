/*
 * A proxy server record whose timing and score fields stay -1 until measured, plus a failure flag.
 */
package net.seltera.dathkg_reborn.data;

import java.io.Serializable;

public class HKGPXServer implements Serializable {
	public String description;
	public String host;

	public int pingTime = -1;
	public int listTime = -1;

	public int apiScore = -1;
	public int forumSuccessRate = -1;
	public int apiSuccessRate = -1;

	public boolean fail;
}
