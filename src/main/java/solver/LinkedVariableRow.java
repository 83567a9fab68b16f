/*
 * Keeps a goal row: a constant plus a list of member variables, each carrying a nine-level
 * strength vector indexed 0 to 8 and compared from level 8 down. updateFromRow substitutes another
 * row into the goal by folding that row's terms into the members' vectors and into the constant,
 * then dropping the substituted variable. pickPivot chooses a member by comparing those vectors.
 * insertVariable and removeVariable change membership and keep each variable's inGoal flag
 * matching whether it is listed.
 */
package solver;

import cache.SolverCache;

import java.util.Arrays;

public final class LinkedVariableRow extends SolverRow {
    /**
     * Only the first count slots are live; removeVariable does not clear the slot it frees, so
     * entries past count may be stale.
     */
    public DropDownPopup[] variables;
    public int count = 0;
    /**
     * Scratch holder whose b field is pointed at the variable being worked on before each use.
     */
    public androidx.activity.result.c_2 holder;

    public LinkedVariableRow(SolverCache cache) {
        super(cache);
    }

    @Override
    public final boolean isEmpty() {
        return this.count == 0;
    }

    @Override
    public final void updateFromRow(EquationSystem solver, SolverRow solverRow, boolean propagate) {
        // A row with no variable leaves the goal unchanged.
        DropDownPopup rowVariable = solverRow.variable;
        if (rowVariable != null) {
            RowVariables variables = solverRow.rowVariables;
            int vars = variables.size();

            for(int index = 0; index < vars; ++index) {
                DropDownPopup pivot = variables.getVariable(index);
                float amount = variables.getValue(index);
                androidx.activity.result.c_2 accessor = this.holder;
                accessor.b = pivot;
                boolean inGoal = pivot.inGoal;
                int j;
                // Already a member: amount times the row variable's strength is added at each
                // level. For example, a level holding 2 with row strength 1 and amount -2 gives 2
                // + (-2)(1) = 0.
                if (inGoal) {
                    boolean allZero = true;

                    for(j = 0; j < 9; ++j) {
                        float value = ((DropDownPopup)accessor.b).strengthVector[j] + amount * rowVariable.strengthVector[j];
                        ((DropDownPopup)accessor.b).strengthVector[j] = value;
                        // Results within 1e-4 of zero are snapped to exactly 0 so float residue
                        // cannot keep a variable in the goal.
                        if (Math.abs(value) < 1.0E-4F) {
                            ((DropDownPopup)accessor.b).strengthVector[j] = 0.0F;
                        } else {
                            allZero = false;
                        }
                    }

                    // When all nine levels cancel, the variable no longer contributes and is
                    // dropped from the goal.
                    if (allZero) {
                        ((LinkedVariableRow)accessor.d).removeVariable((DropDownPopup)accessor.b);
                    }
                } else {
                    // Not yet a member: its vector is overwritten with amount times the row
                    // variable's strengths, using the same 1e-4 snap, and then it is inserted.
                    for(j = 0; j < 9; ++j) {
                        boolean nonZero = rowVariable.strengthVector[j] != 0.0F;
                        if (nonZero) {
                            float product = rowVariable.strengthVector[j] * amount;
                            float value = product;
                            if (Math.abs(product) < 1.0E-4F) {
                                value = 0.0F;
                            }
                            ((DropDownPopup)accessor.b).strengthVector[j] = value;
                        } else {
                            ((DropDownPopup)accessor.b).strengthVector[j] = 0.0F;
                        }
                    }

                    this.insertVariable(pivot);
                }

                // The constant gains amount times the row's constant once per term; for example, a
                // row constant of 3 with amount 2 adds 6.
                float constant = this.constant;
                this.constant = constant + solverRow.constant * amount;
            }

            // The substituted variable is removed last; if it is not a member, this does nothing.
            this.removeVariable(rowVariable);
        }
    }

    @Override
    public final DropDownPopup pickPivot(boolean[] avoid) {
        // Index of the best candidate so far; -1 means none has been accepted yet, which also
        // makes the method return null.
        int pivotIndex = -1;

        candidates:
        for(int i = 0; i < this.count; ++i) {
            DropDownPopup pivotCandidate = this.variables[i];
            // Variables flagged in avoid, indexed by id, are never picked; avoid must be longer
            // than the largest member id or indexing throws.
            if (avoid[pivotCandidate.id]) {
                continue;
            }

            androidx.activity.result.c_2 accessor = this.holder;
            accessor.b = pivotCandidate;
            int j = 8;
            if (pivotIndex == -1) {
                // The first candidate needs a negative strength at its highest non-zero level
                while(true) {
                    // All nine levels are zero, so a zero vector is never accepted as the first
                    // pick.
                    if (j < 0) {
                        continue candidates;
                    }

                    float strength = ((DropDownPopup) accessor.b).strengthVector[j];
                    if (strength > 0.0F) {
                        continue candidates;
                    }

                    if (strength < 0.0F) {
                        break;
                    }

                    --j;
                }
            } else {
                // A later candidate wins when it is smaller at the highest level where the two differ
                DropDownPopup best = this.variables[pivotIndex];

                while(true) {
                    // Equal at every level: the tie keeps the earlier candidate.
                    if (j < 0) {
                        continue candidates;
                    }

                    float bestStrength = best.strengthVector[j];
                    float strength = ((DropDownPopup) accessor.b).strengthVector[j];
                    if (strength == bestStrength) {
                        --j;
                        continue;
                    }

                    // Example: best has 0 at level 8 and -1 at level 7, and the candidate has 0
                    // and -3. They first differ at level 7, where -3 is smaller, so the candidate
                    // takes over.
                    if (strength < bestStrength) {
                        break;
                    }

                    continue candidates;
                }
            }

            pivotIndex = i;
        }

        if (pivotIndex == -1) {
            return null;
        }

        return this.variables[pivotIndex];
    }

    public final void insertVariable(DropDownPopup variable) {
        // Capacity doubles when full, so the array must already hold at least one slot.
        int count = this.count + 1;
        int vLen = this.variables.length;
        if (count > vLen) {
            this.variables = Arrays.copyOf(this.variables, vLen * 2);
            DropDownPopup[] outArray = Arrays.copyOf(this.variables, this.variables.length * 2);
            this.sortBuffer = outArray;
        }

        this.variables[this.count] = variable;
        ++this.count;
        // Sorting runs only when the new variable's id is below that of the previous last member;
        // appending in rising id order skips it.
        if (this.count > 1 && this.variables[this.count - 2].id > variable.id) {
            if (this.sortBuffer == null || this.sortBuffer.length < this.count) {
                this.sortBuffer = new DropDownPopup[this.variables.length * 2];
            }
            int i;
            for(i = 0; i < this.count; ++i) {
                this.sortBuffer[i] = this.variables[i];
            }

            Arrays.sort(this.sortBuffer, 0, this.count, new VariableComparator(0, this));

            for(i = 0; i < this.count; ++i) {
                this.variables[i] = this.sortBuffer[i];
            }
        }

        // There is no duplicate check; updateFromRow only inserts variables whose inGoal is false.
        variable.inGoal = true;
        variable.addToRow(this);
    }

    public DropDownPopup[] sortBuffer = null;
    public final void removeVariable(DropDownPopup variables) {
        // Only the first match is removed, and later entries shift left one place so their order
        // is kept. A variable that is not listed leaves count and its inGoal flag untouched.
        for(int i = 0; i < this.count; ++i) {
            if (this.variables[i] == variables) {
                while(i < this.count - 1) {
                    DropDownPopup[] array = this.variables;
                    int j = i + 1;
                    array[i] = array[j];
                    i = j;
                }

                --this.count;
                variables.inGoal = false;
                return;
            }
        }

    }

    @Override
    public final String toString() {
        // Shows the constant, then each member as rendered by the holder after pointing it at that
        // member.
        String result = " goal -> (" + this.constant + ") : ";

        for(int i = 0; i < this.count; ++i) {
            androidx.activity.result.c_2 accessor = this.holder;
            accessor.b = this.variables[i];
            result = result + accessor + " ";
        }

        return result;
    }
}
