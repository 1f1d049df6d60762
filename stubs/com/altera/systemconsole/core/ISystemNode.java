package com.altera.systemconsole.core;

import java.util.List;

/**
 * Stand-in for System Console's ISystemNode (vendor code that can't be had): a node of the JTAG
 * chain's tree, from the cable down to the services of a device.
 */
public interface ISystemNode {

  String getName();

  ISystemNode getParent();

  List<ISystemNode> getChildren();
}
