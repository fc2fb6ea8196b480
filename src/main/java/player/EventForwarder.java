/*
 * Turns player listener callbacks into map events for the host controller's event sink, each
 * tagged with an event name. Cue updates become one text string, and state changes report
 * buffering, first-time initialization with video details, and completion. Track changes publish
 * the selectable text tracks and also replace host.textTracks, while errors go to sendError.
 * Initialization may also ask the activity to switch the display to a refresh rate matching the
 * video frame rate.
 */
package player;

import A4.j_2;

import V.V_2;
import V.a0_2;
import V.r_2;
import V.u0_2;
import V.v0_2;

import android.app.Activity;
import android.view.Display;
import android.view.Window;

import b0.y_2;

import d3.K_2;

import f0.F_2;

import j.A_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import p4.u;

public final class EventForwarder implements a0_2
{
  public final PlayerController host;

  public EventForwarder(final PlayerController host)
  {
    this.host = host;
  }

  @Override
  public void D(final X.c_2 cueGroup)
  {
    j_2.e(cueGroup, "cueGroup");

    final HashMap<String, Object> event = new HashMap<>();
    event.put("event", "cues");

    final K_2 cues = cueGroup.a;

    // Cues whose text is null are skipped, since instanceof is false for null; the rest are turned
    // into strings and passed through E4.d_2.Z.
    final List<String> lines = new ArrayList<>();
    final int size = cues.size();
    for (int index = 0; index < size; index++)
    {
      final X.b_2 cue = (X.b_2) cues.get(index);
      final CharSequence text = cue.a;
      final String trimmed = (text instanceof CharSequence) ?
              E4.d_2.Z(text.toString()).toString() : null;
      if (trimmed != null)
      {
        lines.add(trimmed);
      }
    }

    // Strings left empty are dropped, so cues with text "Hi", "" and null give the single line Hi.
    final List<String> nonEmptyLines = new ArrayList<>();
    for (final String line : lines)
    {
      if (line.length() > 0)
      {
        nonEmptyLines.add(line);
      }
    }

    // The remaining lines are combined by p4.i_2.R with a newline separator argument, and the
    // event is sent even when no cue has text.
    final String safeText = p4.i_2.R(nonEmptyLines, "\n", null, null, null, 62);
    event.put("text", safeText);
    this.host.eventSink.sendEvent(event);
  }

  @Override
  public void G(final int state)
  {
    final F_2 player = this.host.player;
    final PlayerEventSink sink = this.host.eventSink;
    Display.Mode mode;
    switch (state)
    {
      // Sets the host buffering flag before telling listeners that buffering started.
      case 2:
        this.host.setBuffering(true);
      {
        final HashMap<String, Object> event = new HashMap<>();
        event.put("event", "bufferingStart");
        sink.sendEvent(event);
      }
        break;

      case 3:
      {
        // The initialized flag is set before sending, so repeated entries into this state skip the
        // whole block while the flag stays set.
        if (!this.host.initialized)
        {
          this.host.initialized = true;

          final HashMap<String, Object> event = new HashMap<>();
          event.put("event", "initialized");
          event.put("key", this.host.key);
          event.put("duration", (player != null) ? player.getDuration() : 0L);

          r_2 currentFormat;

          if (player != null)
          {
            player.C1();
            currentFormat = player.O;
          }
          else
          {
            currentFormat = null;
          }

          // Width, height and hdrType are added only when the player has a current format;
          // otherwise the event lacks those keys.
          if (currentFormat != null)
          {
            player.C1();
            r_2 format = player.O;
            Integer width = (format != null) ? format.u : null;
            Integer height = (format != null) ? format.v : null;
            Integer rotationDegrees = (format != null) ? format.x : null;

            // A quarter-turn rotation swaps the reported size, so a 1920x1080 format rotated 90
            // degrees reports width 1080 and height 1920.
            if ((rotationDegrees != null && rotationDegrees == 90) || (rotationDegrees != null && rotationDegrees == 270))
            {
              player.C1();
              r_2 rotated = player.O;
              width = (rotated != null) ? rotated.v : null;
              player.C1();
              rotated = player.O;
              height = (rotated != null) ? rotated.u : null;
            }

            event.put("width", width);
            event.put("height", height);

            String strhdrType;

            if (format != null)
            {
              final String codecs = format.k;
              String sampleMimeType = format.n;
              // Dolby Vision is detected from the sample MIME type, or from the codec string
              // checked by E4.l_2.S against dvhe, dvh1, dvav or dav1, and it takes precedence over
              // the colour value.
              boolean isDV = (j_2.a(sampleMimeType, "video/dolby-vision") ||
                      (codecs != null && E4.l_2.S(codecs, "dvhe")) ||
                      (codecs != null && E4.l_2.S(codecs, "dvh1")) ||
                      (codecs != null && E4.l_2.S(codecs, "dvav")) ||
                      (codecs != null && E4.l_2.S(codecs, "dav1")));

              if (isDV)
              {
                strhdrType = "Dolby Vision";
              }
              else
              {
                // Without Dolby Vision, a B.c of 6 gives HDR10 and 7 gives HLG, while anything
                // else or a missing B gives null.
                final Integer n2 = (format.B != null) ? format.B.c : null;
                strhdrType = ((n2 != null && n2 == 6) ?
                        "HDR10" :
                        ((n2 != null && n2 == 7) ? "HLG" : null));
              }
            }
            else
            {
              strhdrType = null;
            }
            event.put("hdrType", strhdrType);
          }

          sink.sendEvent(event);

          final PlayerController videoPlayer = this.host;

          Activity activity = ((PlayerPlugin) videoPlayer.owner.plugin).activity;
          // Display mode matching needs an activity, a player, a format and a positive frame rate,
          // and it is skipped silently if any of them is missing.
          if (activity != null && player != null)
          {
            player.C1();
            r_2 format_var = player.O;
            if (format_var != null)
            {
              float frameRate = format_var.w;
              if (!(frameRate <= 0.0F))
              {
                Window window = activity.getWindow();
                if (window != null)
                {
                  int n = 0;

                  final Display display = window.getDecorView().getDisplay();
                  if (display != null)
                  {
                    Display.Mode currentMode = display.getMode();
                    Display.Mode[] supportedModes = display.getSupportedModes();
                    j_2.d(supportedModes, "getSupportedModes(...)");

                    List<Display.Mode> modeAttributes = new ArrayList<>();
                    int length;

                    for (length = supportedModes.length; n < length; n++)
                    {
                      Display.Mode mode_candidate = supportedModes[n];

                      // Only modes with the current physical resolution are candidates, so the
                      // switch changes the refresh rate without changing the resolution.
                      if (mode_candidate.getPhysicalWidth() == currentMode.getPhysicalWidth() &&
                              mode_candidate.getPhysicalHeight() == currentMode.getPhysicalHeight())
                      {
                        modeAttributes.add(mode_candidate);
                      }
                    }

                    // Keep modes whose refresh rate is a whole multiple of the frame rate and at least 45 Hz.
                    Collection<Display.Mode> result = new ArrayList<>();

                    for (Display.Mode mode_candidate : modeAttributes)
                    {
                      // For 23.976 fps, 48 Hz gives 2.002, which rounds to 2, is off by 0.002 and
                      // is kept. 60 Hz gives 2.5025, which rounds to 3, is off by 0.4975 and is
                      // rejected. 24 Hz fits the ratio but is under 45 Hz.
                      float multiplier = mode_candidate.getRefreshRate() / frameRate;
                      int rounded_value = Math.round(multiplier);

                      if (rounded_value >= 1)
                      {
                        float v2 = Math.abs(multiplier - rounded_value);
                        if (v2 < 0.02F && mode_candidate.getRefreshRate() >= 45.0F)
                        {
                          result.add(mode_candidate);
                        }
                      }
                    }

                    // Choose the matching mode with the lowest refresh rate.
                    Iterator<Display.Mode> iterator = result.iterator();

                    if (iterator.hasNext())
                    {
                      Display.Mode minOrThrow = iterator.next();

                      if (iterator.hasNext())
                      {
                        float minValue = minOrThrow.getRefreshRate();
                        do
                        {
                          Display.Mode next = iterator.next();

                          float nextValue = next.getRefreshRate();
                          // Ties keep the earlier mode, since only a strictly lower rate replaces
                          // the current pick; with 48 and 120 Hz both kept, 48 wins.
                          if (Float.compare(minValue, nextValue) > 0)
                          {
                            minOrThrow = next;
                            minValue = nextValue;
                          }
                        } while (iterator.hasNext());
                      }

                      mode = minOrThrow;
                    }
                    else
                    {
                      mode = null;
                    }
                    Display.Mode selectedMode = mode;

                    // The switch is posted to the UI thread only when the chosen mode differs from
                    // the current one.
                    if (selectedMode != null && selectedMode.getModeId() != currentMode.getModeId())
                    {
                      activity.runOnUiThread(new M.l_2(window, selectedMode, videoPlayer, 1));
                    }
                  }
                }
              }
            }
          }
        }

        {
          // bufferingEnd is sent on every entry into this state, following initialized on the
          // first one.
          final HashMap<String, Object> end = new HashMap<>();
          end.put("event", "bufferingEnd");
          sink.sendEvent(end);
        }
        break;
      }

      case 4:
      {
        // Completion carries the host key, and states other than the three handled here send
        // nothing.
        final HashMap<String, Object> event = new HashMap<>();
        event.put("event", "completed");
        event.put("key", this.host.key);
        sink.sendEvent(event);
        break;
      }
    }
  }

  @Override
  public void Q(final v0_2 tracks)
  {
    j_2.e(tracks, "tracks");
    final ArrayList<o4.b_2> videoSubs = new ArrayList<>();
    final List<Object> videoSubsData = new ArrayList<>();
    final d3.a_2 trackGroupInfos = tracks.a.listIterator(0);
    j_2.d(trackGroupInfos, "iterator(...)");
    while (trackGroupInfos.hasNext())
    {
      final u0_2 trackGroupInfo = (u0_2) trackGroupInfos.next();
      // Only groups whose b.c is 3 are scanned, and within them only tracks whose d entry is 4.
      if (trackGroupInfo.b.c == 3)
      {
        final int len = trackGroupInfo.a;
        for (int i = 0; i < len; i++)
        {
          if (trackGroupInfo.d[i] == 4)
          {
            final r_2 format = trackGroupInfo.b.d[i];
            j_2.d(format, "getTrackFormat(...)");
            // Tracks whose MIME type or codecs value is PGS, VobSub or DVB subtitles are skipped
            // and get no index.
            if (W.f.x(new String[]{"application/pgs", "application/vobsub", "application/dvbsubs"}).contains(format.n) || W.f.x(new String[]{"application/pgs", "application/vobsub", "application/dvbsubs"}).contains(format.k))
            {
              continue;
            }
            // index is the count of tracks already kept, so reported indices run 0, 1, 2 without
            // gaps even when tracks are skipped.
            videoSubsData.add(u.P(new o4.b_2[]{
                    new o4.b_2("index", videoSubsData.size()),
                    new o4.b_2("language", format.d),
                    new o4.b_2("label", format.b),
                    new o4.b_2("selected", trackGroupInfo.e[i])
            }));
            // Each entry pairs the group with the track position and is kept in the same order as
            // the reported data, so a reported index maps back to its track.
            videoSubs.add(new o4.b_2(trackGroupInfo, i));
          }
        }
      }
    }

    // host.textTracks is replaced on every call, and the event is sent even with an empty list.
    this.host.textTracks = videoSubs;
    final HashMap<String, Object> result = new HashMap<>();
    result.put("event", "textTracks");
    result.put("tracks", videoSubsData);
    this.host.eventSink.sendEvent(result);
  }

  @Override
  public void z(final V_2 error)
  {
    j_2.e(error, "error");
    final Throwable cause = error.getCause();
    // An HTTP status is appended only when the cause is a y_2; otherwise the suffix is empty.
    final y_2 httpError = (cause instanceof y_2) ? (y_2) cause : null;
    final Number httpStatusCode = (httpError != null) ? httpError.q : null;
    final StringBuilder sb = new StringBuilder();
    sb.append(error.a());
    sb.append((httpStatusCode != null) ?
            A_2.d(" http=", httpStatusCode.intValue()) :
            "");
    final String message = sb.toString();
    // The error's own text and the bracketed detail go through sendError rather than as a map
    // event.
    this.host.eventSink.sendError("Video player had error " + error + " [" + message + "]");
  }
}
