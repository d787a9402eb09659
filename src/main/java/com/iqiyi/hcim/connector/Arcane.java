/*
 * Pairs a Spell with a raw byte body and serializes them as one array, the spell's bytes first and
 * then the body; toStream turns that array into a String. The setters return this so calls can be
 * chained.
 */
package com.iqiyi.hcim.connector;

import java.util.Arrays;

public class Arcane extends Mana {
    private Spell spell;
    private byte[] body;

    public Arcane(Spell spell, byte[] body) {
        this.spell = spell;
        this.body = body;
    }

    /**
     * Leaves spell null, so setSpell must be called before toByteArray can return more than an
     * empty array.
     */
    public Arcane(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public Spell getSpell() {
        return spell;
    }

    public Arcane setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public Arcane setSpell(Spell spell) {
        this.spell = spell;
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] arcaneBody;
        // Output is the spell bytes followed by the body. A null spell or body ends in the catch,
        // which returns an empty array, never null.
        try {
            byte[] spellBytes = spell.toByteArray();

            // A 4-byte spell and a 10-byte body give a 14-byte array, with the body starting at
            // index 4.
            arcaneBody = new byte[spellBytes.length + body.length];

            System.arraycopy(spellBytes, 0, arcaneBody, 0, spellBytes.length);
            System.arraycopy(body, 0, arcaneBody, spellBytes.length, body.length);
        } catch (Exception e) {
            e.printStackTrace();
            arcaneBody = new byte[0];
        }

        return arcaneBody;
    }

    @Override
    public String toStream() {
        byte[] bs = toByteArray();
        // Decodes the bytes with the platform default charset.
        return new String(bs);
    }

    @Override
    public String toString() {
        return spell.toString() + Arrays.toString(body);
    }
}
