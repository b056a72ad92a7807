/*
 * Draws the in-game header: the current score, the high score, the level number and a pause button
 * that dispatches a "pause" action. Game rules push score changes in through onScoreUpdate. act
 * advances both score displays every frame. The high score follows the score whenever the score
 * passes it.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.me.bubengine.SkinManager;
import com.me.classic2.NormalGameRules;

public abstract class HudLayer extends Overlay implements NormalGameRules.StatsListener {
    private Score mScore;
    private Score mHighscore;
    private Label mLevelLabel ;

    public HudLayer(int level, int highscore) {
        Skin skin = SkinManager.getSkin();
        mScore = new Score(new Label("", skin, "ingame_score"), 0);
        mHighscore = new Score(new Label("", skin, "ingame_highscore"), highscore);
        mLevelLabel  =  new Label("" + level, skin, "ingame_level");
        mLevelLabel.setPosition(120, 748);
        mScore.getLab().setPosition(95,740);
        mHighscore.getLab().setPosition(284, 745);

        Image pauseButton = GuiUtil.createButton(skin, "pause");
        pauseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                 dispatchAction("pause");
            }
        });
        pauseButton.setPosition(415, 735);

        // This 480×80 button uses the "hidden" style and sits at y = 800 − 80 = 720, spanning the
        // top strip. It is added first so the other widgets draw above it.
        ImageButton img = new ImageButton (skin, "hidden");
        img.setSize(480, 80);
        img.setPosition(0, 800 - img.getHeight());
        addActor(img);
        addActor(pauseButton);
        addActor(mScore.getLab());
        addActor(mHighscore.getLab());
        addActor(mLevelLabel);
    }

    public void reset(int highscore, int shots) {
        // Both displays jump straight to their values here, whereas setScore goes through setVal.
        mScore.instantSetVal(0);
        mHighscore.instantSetVal(highscore);
    }

    public void setScore(int score) {
        mScore.setVal(score);
        // Example: with a high score of 500, a score of 520 sets both displays to 520, while a
        // score of 500 leaves the high score unchanged.
        if (score > mHighscore.getVal()) {
            mHighscore.setVal(score);
        }
    }

    public void setLevel(int level) {
        mLevelLabel.setText("" + level);
    }
    public void onScoreUpdate(int score) {
        setScore(score);
    }
    public void onCombo(int count) {
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        mScore.logic(dt);
        mHighscore.logic(dt);
    }
}
