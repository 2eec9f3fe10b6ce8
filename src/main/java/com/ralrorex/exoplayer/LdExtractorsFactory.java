/*
 * Supplies the container-format extractors that ExoPlayer tries on a progressive stream, with new
 * instances on every call.
 */
package com.ralrorex.exoplayer;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;

public class LdExtractorsFactory implements ExtractorsFactory{
    /**
     * No setters exist here, so the flags stay 0 and the TS extractor always gets mode 1.
     */
    private int tsMode = 1;
    private int tsFlags;
    private int mp3Flags;
    private int mp4Flags;
    private int fragmentedMp4Flags;
    private int matroskaFlags;

    @Override
    public Extractor[] createExtractors() {
        // Array order is the order in which formats are sniffed, so fragmented MP4 is tried before
        // plain MP4, and the WAV extractor is tried last.
        return new Extractor[] {
                new FragmentedMp4Extractor(this.fragmentedMp4Flags),
                new Mp4Extractor(this.mp4Flags),
                new Mp3Extractor(this.mp3Flags),
                new MatroskaExtractor(this.matroskaFlags),
                new AdtsExtractor(),
                new Ac3Extractor(),
                new TsExtractor(this.tsMode, this.tsFlags),
                new FlvExtractor(),
                new OggExtractor(),
                new PsExtractor(),
                new WavExtractor()
        };
    }
}
