/*
 * Runnable behind the protected-from link. When run, it opens a NodeHyperlink from the protected
 * node to its protector, using the owner's hover region read at that moment.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.ConfigNode;
import com.ralletix.core.ProtectableNode;
import com.ralletix.ui.NodeHyperlink;

final class ProtectedFromAction implements Runnable {
  private final ProtectableNode protectedNode;
  private final ConfigNode protectorNode;
  
  private JunosInformationControl owner;

  ProtectedFromAction (JunosInformationControl owner, ProtectableNode protectedNode, ConfigNode protectorNode) {
  	this.owner = owner;
    this.protectedNode = protectedNode;
    this.protectorNode = protectorNode;
  }
  
  @Override
  public final void run() {
    new NodeHyperlink(owner.hoverInfo.getRegion(), protectedNode, protectorNode).open();
  }
}
