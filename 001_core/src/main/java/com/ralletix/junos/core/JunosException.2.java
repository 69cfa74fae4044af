package com.ralletix.junos.core;

import com.ralletix.core.LocalizedException;

/**
 * Carries a command list error code together with its formatting parameters.
 */
public class JunosException extends LocalizedException {

  public JunosException(CommandListError error, Object... params) {
    super(error, params);
  }

  public JunosException(final CommandListError error,
          final Throwable cause, final Object... params) {
    super(error, cause, params);
  }

}
