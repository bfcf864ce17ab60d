/*
 * Block-user result: an error message, a list of string-keyed integer maps, and a type tag.
 */
package net.seltera.dathkg_reborn.activities;

import java.util.List;
import java.util.Map;

public class ViewTopicActivity$BlockUserResponse {
  public String     errMsg;
  public List<Map<String, Integer>> list;
  public String __type;
}
