/*
 * Runs a full-screen Android Processing sketch where the player drags three cards (tortue, carpe,
 * humain) onto matching slots across four phases. draw() calls activite2() every frame, which
 * steps a progression state machine: setup states load the phase images and reset the cards, while
 * play states call jeu() and then place(). jeu() draws the scene and moves the focused card to the
 * pointer, and place() snaps that card to a nearby slot and counts the correct cards. When all
 * three cards sit on the row but one is wrong, place() stamps `on`, and message() then shows an
 * error while activite2() sends the misplaced cards back. After phase 4, messagefin() shows the
 * closing text.
 */
package processing.test.histoire_d_oeuf;

import android.view.MotionEvent;

import ketai.ui.KetaiGesture;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

/**
 * Keeps all game state in fields shared by activite2(), jeu() and place(). Positions are scaled
 * from design grids to displayWidth and displayHeight.
 */
public class Histoire_D_oeuf extends PApplet {

/**
 * Gets every touch event from surfaceTouchEvent() and calls the on* gesture callbacks below.
 */
KetaiGesture gesture;
/**
 * Both are close to displayWidth and displayHeight (see setup), and serve as the screen size and
 * centre for backgrounds and messages.
 */
float largeur,hauteur;
/**
 * Time in ms of the last reset, read and updated by timer().
 */
int time;
PFont fonttxt;
/**
 * Step of the activite2() machine: 0, 2, 4 and 6 load a phase, 1, 3, 5 and 7 play it, and 8 is the
 * end screen.
 */
int progression = 0;
int numactivite = 0,time2;
/**
 * Card centres in pixels; imageMode(CENTER) in jeu() makes these the drawn centres.
 */
float xpos_carte_tortue;
float ypos_carte_tortue;
float xpos_carte_carpe;
float ypos_carte_carpe;
float xpos_carte_humain;
float ypos_carte_humain;
/**
 * Current phase from 1 to 4; it picks the slot row in place() and the prompt in jeu().
 */
int phase = 1;
int gagne;
int gagnetot ;

/**
 * Set to 1 while that card's x equals its own slot x; recomputed by every place() call and read by
 * the error reset in activite2().
 */
int gagne_tortue = 0 ;
int gagne_carpe = 0 ;
int gagne_humain = 0 ;


/**
 * Lets the card reset in progression 3 run only on its first frame.
 */
int delayphase = 0;

/**
 * on and onfin hold millis() stamps. Starting at -3000 puts their 3000 ms windows already in the
 * past once any time has passed. onbravo is instead a call counter for messagebravo().
 */
float on = -3000;
float onfin = -3000;
float onbravo = -3000;

/**
 * Which card follows the pointer: 0 none, 1 tortue, 2 humain, 3 carpe.
 */
int focus = 0;

PImage fond_bas, erreur,ovuleOK_tortue,ovuleOK_humain,ovuleOK_carpe,intro, bravo;
boolean tortue_actif,carpe_actif,humain_actif;
  public void setup() {

    gesture = new KetaiGesture(this);
    orientation(PORTRAIT);

    // Dividing and multiplying by the same design size gives back about displayWidth; hauteur
    // works the same way.
    largeur = displayWidth/600f*600;
    hauteur = displayHeight/976f*976;
    print(displayWidth);
    print(displayHeight);
    time = millis();
    erreur =loadImage("act1/cadre_mess_trompe.png") ;
    intro = loadImage("act1/F5_act2_INTRO.png");
    fonttxt = loadFont("act1/CurseCasualJVE-60.vlw");
    // Text size is on a 1200-wide grid.
    textFont(fonttxt, displayWidth*60/1200f);

  }



  public void draw() {
    activite2();
  }


// Gesture callbacks invoked by KetaiGesture
public void onDoubleTap(float x, float y) {

}

public void onTap(float x, float y) {

}

public void onLongPress(float x, float y){

}

public void onFlick(float x, float y, float px, float py, float v) {
}

public void onPinch(float x, float y, float d) {
}

public void onRotate(float x, float y, float ang) {

}



/**
 * TOUCH is true between mousePressed() and mouseReleased(), and jeu() needs it to pick a card.
 */
boolean TOUCH;
boolean touche;
boolean TAP;

  public void mouseDragged()
  {

  }

  public void mousePressed()
  {
    TOUCH =true;
    println("pressée");
    TAP = true;

  }

  public void mouseReleased()
  {
    TOUCH =false;
    TAP = false;
  }

  /**
   * Passes each event to PApplet first so mouseX, mouseY and the press callbacks stay current,
   * then to KetaiGesture, whose result is returned.
   */
  public boolean surfaceTouchEvent(MotionEvent event)
  {
    super.surfaceTouchEvent(event);
    return gesture.surfaceTouchEvent(event);
  }

  public void activite2()
  {
    switch(progression)
    {
      case 0:
// reset position cartes
xpos_carte_carpe = largeur*2f/4;
// Cards start at a quarter, a half and three quarters of the width, at 160/976 of the height.
xpos_carte_humain = largeur*3f/4;
xpos_carte_tortue = largeur*1f/4;

ypos_carte_tortue = displayHeight/976f*160f;
ypos_carte_humain = displayHeight/976f*160f;
ypos_carte_carpe = displayHeight/976f*160f;

// load spé

fond_bas = loadImage("act2/05_act2_bg_1screen.png");
ovuleOK_tortue = loadImage("act2/05_act2_P1_tortue.png");
ovuleOK_humain = loadImage("act2/05_act2_P1_humain.png");
ovuleOK_carpe = loadImage("act2/05_act2_P1_carpe.png");

              // Play starts on the next frame, so the images load only once per phase.
              progression = 1;
      break;


      case 1:

          jeu();


          // jeu() has already moved the focused card to the pointer this frame. place() then snaps
          // it and returns the count of correct cards; 3 ends the phase.
          if(place(phase,focus)==3)
          {
            gagnetot =0;
            phase = 2;
            progression = 2;
          }
      break;

      case 2:

        // Phase 2 swaps the images but leaves the cards where they are; progression 3 resets them
        // on its first frame through delayphase.
        fond_bas = loadImage("act2/05_act2_bg_phase2.png");
        ovuleOK_tortue = loadImage("act2/05_act2_P2_tortue.png");
        ovuleOK_humain = loadImage("act2/05_act2_P2_humain.png");
        ovuleOK_carpe = loadImage("act2/05_act2_P2_carpe.png");
        image(fond_bas,largeur/2,hauteur/2, largeur, hauteur);



          focus = 0;
          progression = 3;
      break;

      case 3:

          if(delayphase ==0)
          {

            xpos_carte_carpe = largeur*2f/4;
            xpos_carte_humain = largeur*3f/4;
            xpos_carte_tortue = largeur*1f/4;

            ypos_carte_tortue = displayHeight/976f*160f;
            ypos_carte_humain = displayHeight/976f*160f;
            ypos_carte_carpe = displayHeight/976f*160f;

            delayphase =1;
          }

          jeu();

          if(place(phase,focus)==3)
          {
            phase = 3;
            progression =4;
          }

      break;

      case 4:

// reset position cartes
        xpos_carte_carpe = largeur*2f/4;
        xpos_carte_humain = largeur*3f/4;
        xpos_carte_tortue = largeur*1f/4;

        ypos_carte_tortue = displayHeight/976f*160f;
        ypos_carte_humain = displayHeight/976f*160f;
        ypos_carte_carpe = displayHeight/976f*160f;

// load spé

        fond_bas = loadImage("act2/05_act2_bg_phase3.png");
        ovuleOK_tortue = loadImage("act2/05_act2_P3_tortue.png");
        ovuleOK_humain = loadImage("act2/05_act2_P3_humain.png");
        ovuleOK_carpe = loadImage("act2/05_act2_P3_carpe.png");
        focus = 0;
          progression = 5;
      break;

      case 5:

          jeu();
          if(place(phase,focus)==3)
          {

            phase = 4;
            progression = 6;
          }
      break;


      case 6:

// reset position cartes
        xpos_carte_carpe = largeur*2f/4;
        xpos_carte_humain = largeur*3f/4;
        xpos_carte_tortue = largeur*1f/4;

        ypos_carte_tortue = displayHeight/976f*160f;
        ypos_carte_humain = displayHeight/976f*160f;
        ypos_carte_carpe = displayHeight/976f*160f;

// load spé

        fond_bas = loadImage("act2/05_act2_bg_phase4.png");
        ovuleOK_tortue = loadImage("act2/05_act2_P4_tortue.png");
        ovuleOK_humain = loadImage("act2/05_act2_P4_humain.png");
        ovuleOK_carpe = loadImage("act2/05_act2_P4_carpe.png");
        focus = 0;
          progression = 7;
      break;

      case 7:
          jeu();
          if(place(phase,focus)==3)
          {

            // The closing background is drawn once here and redrawn every frame in progression 8
            // under messagefin().
            fond_bas = loadImage("act2/05_act2_bg_fin.png");
            image(fond_bas,largeur/2,hauteur/2, largeur, hauteur);
            onfin = millis();

            progression = 8;
          }
      break;


      case 8:

          image(fond_bas,largeur/2,hauteur/2, largeur, hauteur);
          // messagefin() draws the end frame only in the 3000 ms after onfin; after that, only the
          // background shows.
          messagefin(3000);
          tortue_actif =true;
          carpe_actif = true;
          humain_actif =true;

      break;



    }



      // while the error message is shown, send misplaced cards back to their start position
      if(message(3000)==1)
      {
          // Dropping focus stops jeu() from pulling a card after the pointer. Cards already on
          // their own slot keep their place.
          focus = 0;
            if(gagne_tortue ==0)  {
                xpos_carte_tortue = largeur*1f/4;
                ypos_carte_tortue = displayHeight/976f*160f;
                // Moving the pointer onto the returned card puts it at height 160/976, above the
                // first row at 381/976, so place() does not snap again on the next frame. When
                // several cards return, the last one handled sets the pointer.
                mouseX = (int)xpos_carte_tortue;
                mouseY = (int)ypos_carte_tortue;

            }
            if(gagne_carpe ==0) {
                  xpos_carte_carpe = largeur*2f/4;
                  ypos_carte_carpe = displayHeight/976f*160f;
                  mouseX = (int)xpos_carte_carpe;
                  mouseY = (int)ypos_carte_carpe;
            }
            if(gagne_humain ==0 )  {
                  xpos_carte_humain = largeur*3f/4;
                  ypos_carte_humain = displayHeight/976f*160f;
                  mouseX = (int)xpos_carte_humain ;
                  mouseY = (int)ypos_carte_humain;
            }
      }

  }

// Snaps the dragged card onto a nearby slot of the current phase and returns how many cards are on their own slot
public int place(int phase, int focus)
{
  // The phase switch sets targety again; any phase outside 1 to 4 keeps row 381.
  float targety;

  // Slot centres are given on a 600-wide design grid.
  float targetx_carpe = 148*(displayWidth/600f);
  // Example: on a 1200-wide screen the slots sit at x 296, 650 and 1008.
  float targetx_tortue = 325*(displayWidth/600f);
  float targetx_humain = 504*(displayWidth/600f);

  targety = 381*(displayHeight/976f);

  // The flags are cleared first so each call counts from zero.
  gagne_tortue = 0;
  gagne_carpe = 0;
  gagne_humain = 0;

// Each phase uses its own row, in 976-high design units: 381, 547, 714 and 878.
switch(phase)
{
  case 1:
  targety = 381*(displayHeight/976f);
  break;

  case 2:
  targety = 547*(displayHeight/976f);
  break;

  case 3:
  targety = 714*(displayHeight/976f);
  break;

  case 4:
  targety = 878*(displayHeight/976f);
  break;


}


// The 100 px capture radius is not scaled. On a 600-wide screen the slots are 177 px apart, so a
// pointer between two slots can be within 100 px of both. The checks run tortue, humain, carpe, so
// a later snap overwrites an earlier one. Focus 0 moves nothing.
if(dist(mouseX, mouseY, targetx_tortue,targety)<100 ){

  switch(focus)
  {
    case 0:

    break;

    case 1:
      xpos_carte_tortue = targetx_tortue;
      ypos_carte_tortue = targety;
    break;

    case 2:
      xpos_carte_humain = targetx_tortue;
      ypos_carte_humain = targety;
    break;

    case 3:
      xpos_carte_carpe = targetx_tortue;
      ypos_carte_carpe = targety;
    break;


  }
}



if(dist(mouseX, mouseY, targetx_humain,targety)<100 ){

  switch(focus)
  {
    case 0:

    break;

    case 1:
      xpos_carte_tortue = targetx_humain;
      ypos_carte_tortue = targety;
    break;

    case 2:
      xpos_carte_humain = targetx_humain;
      ypos_carte_humain = targety;
    break;

    case 3:
      xpos_carte_carpe = targetx_humain;
      ypos_carte_carpe = targety;
    break;


  }
}


  if(dist(mouseX, mouseY, targetx_carpe,targety)<100) {

    switch(focus)
    {
      case 0:

      break;

      case 1:
        xpos_carte_tortue = targetx_carpe;
        ypos_carte_tortue = targety;
      break;

      case 2:
        xpos_carte_humain = targetx_carpe;
        ypos_carte_humain = targety;
      break;

      case 3:
        xpos_carte_carpe = targetx_carpe;
        ypos_carte_carpe = targety;
      break;


    }
}






  // Only x is compared. The exact float match holds because a snap assigns the value this same
  // expression gives. The start x values, 150, 300 and 450 on the 600 grid, never equal the slots
  // 325, 148 and 504, so no card counts at the start.
  if(xpos_carte_carpe==targetx_carpe){
    gagne_carpe = 1;
  }

  if(xpos_carte_humain==targetx_humain){
    gagne_humain = 1;
  }

  if(xpos_carte_tortue==targetx_tortue) {
    gagne_tortue = 1;
  }

  // This local gagne hides the field of the same name; the sum is copied to gagnetot.
  int gagne = gagne_humain + gagne_tortue + gagne_carpe;

  gagnetot = gagne;

  // all cards placed but at least one is wrong: trigger the error message
  if(ypos_carte_tortue == targety && ypos_carte_humain == targety && ypos_carte_carpe == targety && gagne < 3)
  {
    // activite2() calls message() later in the same frame, so the wrong cards go back at once and
    // the error then shows for 3000 ms.
    on = millis();

  }

return gagne;

}

public void jeu()
{

  // CENTER mode makes every image() position below a centre point.
  imageMode(CENTER);
  image(fond_bas, largeur/2, hauteur/2, largeur, hauteur);
  fill(18,65,89);
  // Prompts use a 1200×1824 text grid: 60-unit title lines at y 60 and 112, and a 40-unit
  // instruction centred at y 470.
  switch(phase)
  {
    case 1:
    textAlign(LEFT, TOP);
    textFont(fonttxt, displayWidth*60/1200f);
    text("Phase 1. Retrouve pour chaque espèce le milieu ", displayWidth*200/1200f,displayHeight*60/1824f);
    text("dans lequel sa cellule-oeuf évolue.", displayWidth*200/1200f,displayHeight*112/1824f);
    textAlign(CENTER, CENTER);
    textFont(fonttxt, displayWidth*40/1200f);
    text("Déplace chaque image dans la case phase 1 qui lui correspond.", displayWidth/2,displayHeight*470/1824f);
    break;

    case 2:
    textAlign(LEFT, TOP);
    textFont(fonttxt, displayWidth*60/1200f);
    text("Phase 2. Reconsitue les étapes de développement", displayWidth*200/1200f,displayHeight*60/1824f);
    text("des embryons en bébé carpe, tortue et humain.", displayWidth*200/1200f,displayHeight*112/1824f);
    textAlign(CENTER, CENTER);
    textFont(fonttxt, displayWidth*40/1200f);
    text("Déplace chaque image dans la case phase 2 qui lui correspond.", displayWidth/2,displayHeight*470/1824f);
    break;

    case 3:
    textAlign(LEFT, TOP);
    textFont(fonttxt, displayWidth*60/1200f);
    text("Phase 3. Reconsitue les étapes de développement", displayWidth*200/1200f,displayHeight*60/1824f);
    text("des embryons en bébé carpe, tortue et humain.", displayWidth*200/1200f,displayHeight*112/1824f);
    textAlign(CENTER, CENTER);
    textFont(fonttxt, displayWidth*40/1200f);
    text("Déplace chaque image dans la case phase 3 qui lui correspond.", displayWidth/2,displayHeight*470/1824f);
    break;

    case 4:
    textAlign(LEFT, TOP);
    textFont(fonttxt, displayWidth*60/1200f);
    text("Phase 4. Reconsitue les étapes de développement", displayWidth*200/1200f,displayHeight*60/1824f);
    text("des embryons en bébé carpe, tortue et humain.", displayWidth*200/1200f,displayHeight*112/1824f);
    textAlign(CENTER, CENTER);
    textFont(fonttxt, displayWidth*40/1200f);
    text("Déplace chaque image dans la case phase 4 qui lui correspond.", displayWidth/2,displayHeight*470/1824f);
    break;
  }


      // A card takes focus only when the pressed pointer is within half its source image width
      // (scaled by displayWidth/600) and outside that radius for both other cards, so a touch on
      // overlapping cards picks nothing. Releasing does not clear focus.
      if(TOUCH==true && dist(mouseX, mouseY, xpos_carte_tortue,ypos_carte_tortue)< ovuleOK_tortue.width/2*(displayWidth/600f) &&
               dist(mouseX, mouseY, xpos_carte_humain,ypos_carte_humain)> ovuleOK_humain.width/2*(displayWidth/600f) &&dist(mouseX, mouseY, xpos_carte_carpe,ypos_carte_carpe) > ovuleOK_carpe.width/2*(displayWidth/600f) ){

                  focus = 1;
      }

      if(TOUCH==true && dist(mouseX, mouseY, xpos_carte_humain,ypos_carte_humain)< ovuleOK_humain.width/2*(displayWidth/600f) &&
                dist(mouseX, mouseY, xpos_carte_tortue,ypos_carte_tortue)> ovuleOK_tortue.width/2*(displayWidth/600f) &&dist(mouseX, mouseY, xpos_carte_carpe,ypos_carte_carpe) > ovuleOK_carpe.width/2*(displayWidth/600f) ){

                  focus = 2;
      }

      if(TOUCH==true && dist(mouseX, mouseY, xpos_carte_carpe,ypos_carte_carpe)< ovuleOK_carpe.width/2*(displayWidth/600f) &&
                dist(mouseX, mouseY, xpos_carte_tortue,ypos_carte_tortue)> ovuleOK_tortue.width/2*(displayWidth/600f) &&dist(mouseX, mouseY, xpos_carte_humain,ypos_carte_humain) > ovuleOK_humain.width/2*(displayWidth/600f) ){

                  focus = 3;
      }

// The focused card is drawn last, untinted, on top of the others greyed by tint(120), and then
// moved to the pointer. It is drawn at its position from before this move, and place() may snap it
// afterwards.
switch(focus)
{
  case 0:

  image(ovuleOK_carpe, xpos_carte_carpe, ypos_carte_carpe, 150*(displayWidth/600f), 155*(displayHeight/976f));
  image(ovuleOK_humain, xpos_carte_humain, ypos_carte_humain, 150*(displayWidth/600f), 155*(displayHeight/976f));
  image(ovuleOK_tortue, xpos_carte_tortue, ypos_carte_tortue, 150*(displayWidth/600f), 155*(displayHeight/976f));

  break;

  case 1:
  tint(120);
  image(ovuleOK_carpe, xpos_carte_carpe, ypos_carte_carpe, 150*(displayWidth/600f), 155*(displayHeight/976f));
  image(ovuleOK_humain, xpos_carte_humain, ypos_carte_humain, 150*(displayWidth/600f), 155*(displayHeight/976f));
  noTint();
  image(ovuleOK_tortue, xpos_carte_tortue, ypos_carte_tortue, 150*(displayWidth/600f), 155*(displayHeight/976f));
  xpos_carte_tortue = mouseX;
  ypos_carte_tortue = mouseY;
  break;

  case 2:
  tint(120);
  image(ovuleOK_tortue, xpos_carte_tortue, ypos_carte_tortue, 150*(displayWidth/600f), 155*(displayHeight/976f));
  image(ovuleOK_carpe, xpos_carte_carpe, ypos_carte_carpe, 150*(displayWidth/600f), 155*(displayHeight/976f));
  noTint();
  image(ovuleOK_humain, xpos_carte_humain, ypos_carte_humain, 150*(displayWidth/600f), 155*(displayHeight/976f));
  xpos_carte_humain = mouseX;
  ypos_carte_humain = mouseY;
  break;

  case 3:
  tint(120);
  image(ovuleOK_humain, xpos_carte_humain, ypos_carte_humain, 150*(displayWidth/600f), 155*(displayHeight/976f));
  image(ovuleOK_tortue, xpos_carte_tortue, ypos_carte_tortue, 150*(displayWidth/600f), 155*(displayHeight/976f));
  noTint();
  image(ovuleOK_carpe, xpos_carte_carpe, ypos_carte_carpe, 150*(displayWidth/600f), 155*(displayHeight/976f));
  xpos_carte_carpe = mouseX;
  ypos_carte_carpe = mouseY;
  break;

}



if(gagne <3)
{

}
}

public int message(int temps)
{
            int a = 0;
            // Returns 1 while within temps ms of `on`, drawing the error frame and text and
            // clearing mousePressed; returns 2 in the next 200 ms; otherwise returns 0. Example:
            // with on at 10000 and temps at 3000, millis 12000 gives 1, 13100 gives 2 and 13300
            // gives 0.
            if (millis() - on <= temps )
            {
              fill(255);
              textFont(fonttxt, 30*(displayHeight/976f));
              textAlign(CENTER, CENTER);
              image(erreur,largeur/2,hauteur/2,   erreur.width*(displayWidth/600f), erreur.height*(displayHeight/976f));
              text("Erreur !", largeur/2, hauteur/2);
              mousePressed = false;
              a = 1;
            }

            if (millis() - on > temps && millis() - on < temps +200)
            {
              a = 2;
            }
return a;
}

/**
 * Uses the same timing and return codes as message(), but counts from onfin and draws the end text
 * on the same frame image.
 */
public int messagefin(int temps)
{
            int a = 0;
            if (millis() - onfin <= temps )
            {
              fill(255);
              textFont(fonttxt, 30*(displayHeight/976f));
              textAlign(CENTER, CENTER);
              image(erreur,largeur/2,hauteur/2,   erreur.width*(displayWidth/600f), erreur.height*(displayHeight/976f));
              text("Bravo ! vous avez découvert tous les stades de développement !", largeur/2, hauteur/2);
              mousePressed = false;
              a = 1;
            }

            if (millis() - onfin > temps && millis() - onfin < temps +200)
            {
              a = 2;
            }
return a;
}


public void messagebravo(int temps)
{


            // onbravo counts calls, not milliseconds. Starting at -3000, it draws the bravo image
            // on each call until it reaches temps, which makes temps + 3000 calls in all.
            if (onbravo < temps )
            {
                tint(255);
                image(bravo,largeur/2,hauteur/2);
                onbravo = onbravo +1;
            }

}

public boolean timer(int wait) {
  // tick starts true on every call, so the method returns false only on a call where at least wait
  // ms have passed since time, and that call also resets time. Every other call returns true.
  boolean tick = true;
  if (millis() - time >= wait) {
    if(tick == false){
      tick = true;
    }
    else
    {
      tick = false;
    }
    time = millis();
  }
  return tick;
}

  /**
   * Sizing the sketch to the display makes it full screen, which all the displayWidth-based
   * scaling relies on.
   */
  public int sketchWidth() {
    return displayWidth;
  }

  public int sketchHeight() {
    return displayHeight;
  }
}
