package com.solvato.widgets.master.mixrecording;

/** Builds the log message for the return code of MixDown_close.
  */
final class MixDownLog
{

  /**
   * The code is appended as is, e.g. 0 gives "MixDown_close returned: 0".
   */
  static String closeMessage ( long $mixDownFmodReturnCode )
  {
    return "MixDown_close returned: " + $mixDownFmodReturnCode;
  }

}
