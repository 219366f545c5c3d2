package com.gallaren.logic.soap;

import com.gallaren.models.bean.TrExercise;

/**
 * Tells the file service about an exercise whose video and audio files were uploaded under the
 * given names. Property 0 of the answer is the exercise's id on the server.
 */
public class ExerciseInfoRequest extends SoapRequest {

    public ExerciseInfoRequest(TrExercise exercise, String audioFileName, String videoFileName) {
        super("AddExerciseInfo");
        addArgument("songId", exercise.getSongId());
        addArgument("songName", exercise.getSongName());
        addArgument("instrument", exercise.getInstrument());
        addArgument("duration", exercise.getDuration());
        addArgument("guid", exercise.getExerciseId());
        addArgument("audioFileName", audioFileName);
        addArgument("videoFileName", videoFileName);
    }
}
