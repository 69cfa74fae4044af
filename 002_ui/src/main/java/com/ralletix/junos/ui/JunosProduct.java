package com.ralletix.junos.ui;

import com.ralletix.ui.ProductDescriptor;

/**
 * Implements the {@link ProductDescriptor} class for Junos.
 * 
 */
public final class JunosProduct extends ProductDescriptor {
  /**
   * @return the product name.
   */
  protected final String getProductName() {
    return "junos";
  }
}
