/*
 * Writes serialized crash events as UTF-8 files under per-session folders and keeps each folder
 * within a file count read from settings. persistEvent serializes the event, builds the file name
 * with a shared counter, writes the file, then deletes surplus files in the session folder. The
 * remaining methods list files and session folder names from FileStore's directories, and read or
 * write whole files as UTF-8 text.
 */
package app.events;

import android.util.Log;

import app.common.FileAgeComparator;
import app.common.SessionFileFilter;
import app.common.SettingsSource;

import app.settings.SettingsHolder;

import app.crash.CrashEvent;

import app.text.HashCombiner;

import app.serialization.EventSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public final class EventStore {
   public static final int MAX_EVENTS = 15;
   /**
    * Shared across calls and threads; getAndIncrement gives each persistEvent call a distinct
    * value.
    */
   public final AtomicInteger eventIndex = new AtomicInteger(0);
   public static final EventSerializer SERIALIZER = new EventSerializer();
   public final FileStore fileStore;
   public final SettingsHolder settings;
   public final SettingsSource dataSource;
   public static final FileAgeComparator FILE_AGE_ORDER = new FileAgeComparator(2);
   public static final SessionFileFilter SESSION_FILTER = new SessionFileFilter(2);
   public static final Charset UTF8 = Charset.forName("UTF-8");

   public EventStore(FileStore fileStore, SettingsHolder settings, SettingsSource dataSource) {
      this.fileStore = fileStore;
      this.settings = settings;
      this.dataSource = dataSource;
   }

   /* Writes the event into the session's folder, then trims the folder to the configured limit */
   public final void persistEvent(CrashEvent event, String sessionId, boolean withSuffix) {
      int fileLimit = settings.getSettings().limits.maxEvents;
      FileStore store = fileStore;
      String eventJson = EventSerializer.ENCODER.serialize(event);
      Integer index = eventIndex.getAndIncrement();
      String filename = String.format(Locale.US, "", index);
      String fullName = HashCombiner.join("event", filename, withSuffix ? "_" : "");

      // A failed write is only logged, and the trim below still runs.
      try {
         writeFile(store.getEventFile(sessionId, fullName), eventJson);
      } catch (IOException e) {
         Log.w("FirebaseCrashlytics", "Could not persist event for session " + sessionId, e);
      }

      SessionFileFilter filter = new SessionFileFilter(3);  /* Event filter */
      File eventDir = new File((File) store.rootDir, sessionId);
      // Creating the folder first means listFiles runs on a directory that exists, even when
      // nothing has been written there yet.
      eventDir.mkdirs();
      List eventFiles = FileStore.filesOf(eventDir.listFiles(filter));
      Collections.sort(eventFiles, new FileAgeComparator(3));
      // Example: 18 matching files and a limit of 15 give excess 3, so the first 3 files in the
      // comparator's order are deleted. At or under the limit, excess is zero or negative and
      // nothing is removed.
      int excess = eventFiles.size() - fileLimit;

      for (File file : (List<File>) eventFiles) {  /* Evict excess files */
         if (excess <= 0) {
            break;
         }
         FileStore.deleteFile(file);
         excess--;
      }
   }

   public static void deleteFiles(List files) {
      for (File file : (List<File>) files) {
         file.delete();
      }
   }

   public final ArrayList listSessionFiles() {
      ArrayList pending = new ArrayList();
      FileStore store = fileStore;
      pending.addAll(FileStore.filesOf(((File) store.sessionDir).listFiles()));
      pending.addAll(FileStore.filesOf(((File) store.crashDir).listFiles()));
      // Session and crash files are merged and sorted together, while sortedDir files are sorted
      // on their own and appended, so they always come after the other two groups.
      Collections.sort(pending, FILE_AGE_ORDER);
      List dirs = FileStore.filesOf(((File) store.sortedDir).listFiles());
      Collections.sort(dirs, FILE_AGE_ORDER);
      pending.addAll(dirs);
      return pending;
   }

   public final NavigableSet listSessionIds() {
      List files = FileStore.filesOf(((File) fileStore.rootDir).list());
      // The TreeSet drops duplicate names and sorts them, and descendingSet returns them in the
      // reverse of that natural order.
      return new TreeSet(files).descendingSet();
   }

   public static String readFile(File file) throws IOException {
      byte[] buffer = new byte[8192];
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      try (FileInputStream input = new FileInputStream(file)) {
         int read;
         // read returns -1 at end of file and cannot return 0 with this non-empty buffer, so the
         // test ends the loop only at end of file.
         while ((read = input.read(buffer)) > 0) {
            output.write(buffer, 0, read);
         }
      }
      return new String(output.toByteArray(), UTF8);
   }

   public static void writeFile(File file, String content) throws IOException {
      // FileOutputStream replaces any existing content, and closing the writer at the end of the
      // try flushes it, so on success the file holds exactly content.
      try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), UTF8)) {
         writer.write(content);
      }
   }
}
