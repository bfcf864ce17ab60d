/*
 * Wrapper type for the block-user reply; its single field holds the parsed result.
 */
package net.seltera.dathkg_reborn.activities;

public class ViewTopicActivity$BlockUserJsonResponse {
  // named after the JSON key of the response wrapper
  public ViewTopicActivity$BlockUserResponse d;
}
