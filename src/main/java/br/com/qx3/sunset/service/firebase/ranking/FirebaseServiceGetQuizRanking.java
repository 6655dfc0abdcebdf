/*
 * Builds the quiz ranking for the selected event by walking a two-level tree of quiz results and
 * totalling each user's points across every question answered. The base class supplies the
 * profiles and the snapshot. parseItems descends to each question node, createRankingList turns
 * every user under its users child into a Ranking, and getUserPoints sums that user's per-answer
 * points. Entries for one user are merged so the profile appears once with the combined score.
 */
package br.com.qx3.sunset.service.firebase.ranking;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.ranking.Ranking;
import br.com.qx3.sunset.utils.BuildConfigUtils;

import com.google.firebase.database.DataSnapshot;

import java.util.HashMap;

public class FirebaseServiceGetQuizRanking extends FirebaseServiceGetRankingBase {

    /**
     * Maps a user id to the last Ranking placed in rankingList for that user, so later questions
     * can find it and merge into it. It is never cleared, while the base class replaces
     * rankingList on each data change.
     */
    private HashMap<String, Ranking> rankingHashMapAux = new HashMap<>();

    public FirebaseServiceGetQuizRanking() {
        super("FirebaseServiceGetQuizRanking");
    }

    @Override
    protected String getContentData(String group) {
        // The group argument is not used; the path depends only on the tenant and the event
        // selected in ControllerEvent.
        ControllerEvent controllerEvent = new ControllerEvent(context);
        return "quizResults/" + "contentDataPoll/"
                + BuildConfigUtils.getTenantId(context) + "/"
                + controllerEvent.getSelectedEventId();
    }

    @Override
    protected void parseItems(HashMap<String, Profile> profiles, final String contentId, final String eventId,
                              final String myUserId, final DataSnapshot contentDataSnapshot, String group) {

        for (DataSnapshot idDataSnapshot : contentDataSnapshot.getChildren()) {
            //Para cada question dentro do Quiz
            for (DataSnapshot chiDataSnapshot : idDataSnapshot.getChildren()) {
                createRankingList(profiles, contentId, eventId, myUserId, chiDataSnapshot, group);
            }
        }
    }

    @Override
    protected void createRankingList(HashMap<String, Profile> profiles, final String contentId, final String eventId,
                                     final String myUserId, DataSnapshot chiDataSnapshot, String group) {

        //Percorre todos os usuários que responderam a essa pergunta, procura o perfil e já junta com os pontos que a pessoa marcou
        if (chiDataSnapshot.child("users").exists()) {
            for (DataSnapshot useDataSnapshot : chiDataSnapshot.child("users").getChildren()) {
                Ranking ranking = parseRanking(profiles, contentId, eventId, myUserId, useDataSnapshot, group);
                if (ranking != null) {
                    //Verifica se já existe um user na list pra evitar ficar add vários users repetidos
                    if (rankingHashMapAux.containsKey(ranking.userId)) {
                        // Merge example: a user scoring 10 on one question and 5 on the next first
                        // gets an entry of 10, then index finds it and a new entry of 15 takes its
                        // place. Index is -1 when the stored entry is not in the current list,
                        // such as after rankingList was rebuilt, and the user is then added fresh.
                        int index = rankingList.indexOf(rankingHashMapAux.get(ranking.userId));
                        if (index >= 0) {
                            ranking.points += rankingList.get(index).points;
                            rankingList.set(index, ranking);
                        } else {
                            rankingList.add(ranking);
                        }
                    } else {
                        rankingList.add(ranking);
                    }

                    rankingHashMapAux.put(ranking.userId, ranking);
                }
            }
        }
    }

    @Override
    protected long getUserPoints(DataSnapshot useDataSnapshot) {
        long points = 0;

        //Vai somar todos os pontos de cada item do quiz
        for (DataSnapshot answersDataSnapshot : useDataSnapshot.getChildren()) {
            try {
                if (answersDataSnapshot.child("points").exists()) {
                    // A value that is not a Long fails the cast and is skipped, leaving the
                    // running sum unchanged.
                    points += (Long) answersDataSnapshot.child("points").getValue();
                }
            } catch (Exception e) {
                //Ignora
            }
        }

        return points;
    }

    @Override
    protected void refreshView() {
        Intent intent = new Intent("REFRESH_GET_RANKING_QUIZ");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
