/*
 * Callback contract for ring tone screens, with int codes choosing which alert or toast to show.
 */
package cip.prefs;

public interface RingCallbackIF
{
   int DELETE_RINGTONE_ALERT = 0;
   int MAX_RINGTONE_ALERT = 1;

   int NO_SELECTIONS_TOAST = 2;
   int ERROR_LOAD_FILE_TO_PLAY = 3;
   int ERROR_LOAD_FILE_TO_SET = 4;

   void displayRingtoneAlert(int alertValue);
   void displayRingtoneToast(int toastValue);
   void ringDownloadComplete();
   void startDownload();
}
