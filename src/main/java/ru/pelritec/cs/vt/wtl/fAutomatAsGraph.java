/*
 * Runs a finite automaton held as an array of faState objects over a textReader, one lexeme per
 * getLexem call. Each call starts in state 0, reads characters while the returned state stays a
 * valid index, and collects them in w, which is emptied into the returned lexem. End of input
 * clears inputExists, so later calls return -1 with empty text without reading.
 */
package ru.pelritec.cs.vt.wtl;

public class fAutomatAsGraph {

    private int index = 0;
    private faState[] states;
    private textReader inp;
    private StringBuffer w;
    private boolean inputExists = false;
    public fAutomatAsGraph(int statesNumber, textReader inp){
        states = new faState[statesNumber];
        this.inp = inp;
        inputExists = true;
        w = new StringBuffer();
    }
    public fAutomatAsGraph(int index, int statesNumber, textReader inp){
        this.index = index;
        states = new faState[statesNumber];
        this.inp = inp;
        inputExists = true;
        w = new StringBuffer();
    }
    /**
     * Indexes outside the array are ignored; a state left unset stays null, and a transition into
     * it throws.
     */
    public void setState(int index, faState state){
        if(index >= 0 && index < states.length){
            states[index] = state;
        }
    }
    /**
     * Follows state transitions until a negative code or an out-of-range state. End of input gives
     * -1 in the start state and that state's final code elsewhere. No transition from the start
     * state gives -0x7fffffff.
     */
    public lexem getLexem(){
        int state = 0;
        int inputChar = -1;
        int dataS = -1;
        if(inputExists){
            dataS = 0;
            while(dataS >= 0){
                try{
                    inputChar = inp.read();
                }catch(Exception ex){
                    // A failing read, including one on a null reader, counts as end of input.
                    inputChar = -1;
                }
                if(inputChar == -1){
                    inputExists = false;
                    dataS =
                        (state == 0)?-1:states[state].getFinalState();
                }else{
                    dataS = states[state].getState((char)inputChar);
                    if(dataS == -1 && state == 0)
                        dataS = -0x7fffffff;
                }
                state = dataS;
                // A character is kept only when it leads to a valid state; otherwise the loop ends
                // with that character outside w.
                if(state >= 0 && state < states.length && inputChar >= 0){
                    w.append((char)inputChar);
                }else{
                    break;
                }
            }
        }
        lexem res = new lexem();
        res.wordIndex = 0;
        // Codes strictly between -0x7fffffff and -1 push the last character back for the next
        // call; -1 and -0x7fffffff do not. Example: -3 returns it to the input.
        if(dataS < -1 && dataS > -0x7fffffff){
            inp.back(inputChar);
        }
        // A non-negative dataS means the loop left through a state past the array end, which is
        // reported as -0x7fffffff.
        res.groupIndex = dataS >= 0?-0x7fffffff:dataS;
        int l;
		if ((l = w.length()) > 0) {
			res.textOfWord.append(w);
			w.delete(0, l);
		}
        return res;
    }
    public int getIndex(){
        return index;
    }
}
