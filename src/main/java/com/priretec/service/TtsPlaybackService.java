/*
 * Adds nothing to BasePlaybackService beyond a public no-argument constructor.
 */
package com.priretec.service;

import media.BasePlaybackService;

public class TtsPlaybackService extends BasePlaybackService {

    public TtsPlaybackService() {
    }
}
